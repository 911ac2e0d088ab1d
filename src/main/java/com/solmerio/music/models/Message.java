/*
 * Chat message for Firebase Realtime Database: text body, type flag, sender, an optional attached
 * video and a time value.
 */
package com.solmerio.music.models;

import com.google.firebase.database.Exclude;
import com.solmerio.music.models.yt.video.VideoBean;

public class Message {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ADMIN = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Excluded so the database key is not written back as a child value of the message.
     */
    @Exclude public String key;
    public String body;
    public int type = TYPE_DEFAULT;
    public User user;
    public VideoBean video;
    public long time;

    public Message(){}
    public Message(String text){this.body = text;}
}
