/*
 * User profile record for Firebase with identity, locale, role flags, a premium expiry and a
 * color.
 */
package com.solmerio.music.models;

import acs.utils.Acs;

import com.google.firebase.database.Exclude;

public class User {

    @Exclude
    public String key;

    public long time_created, expires;
    public String name, nick, language, country, email, pic, appVersion;
    public boolean isAdmin, isPremium, inApp, isSilence, asAdmin;
    public int color;

    /**
     * True only when Acs.isEmpty is false for both key and nick, so a user with a key but no nick
     * does not count.
     */
    public boolean logged(){
        return !Acs.isEmpty(key) && !Acs.isEmpty(nick);
    }
}
