/*
 * Wraps a single User in a final field that is set once when constructed.
 */
package com.solmerio.music.events;

import com.solmerio.music.models.User;

public class EUser {

    public final User user;

    public EUser(User user) {
        this.user = user;
    }
}
