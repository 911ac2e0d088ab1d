/*
 * Holds one public, mutable flag for the connection state, set when constructed.
 */
package com.solmerio.music.events;

public class EConnection {

    public boolean is_connected;

    public EConnection(boolean is_connected) {
        this.is_connected = is_connected;
    }
}
