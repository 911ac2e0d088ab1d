/*
 * Wraps a single Message in a final field that is set once when constructed.
 */
package com.solmerio.music.events;

import com.solmerio.music.models.Message;

public class EMessage {

    public final Message message;

    public EMessage(Message message) {
        this.message = message;
    }
}
