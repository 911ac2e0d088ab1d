package com.solmerio.music.models;

/**
 * Push payload parsed by Gson from a message's "message" field. type selects the handling; for
 * "link" pushes data holds the URL to open.
 */
public class NotifFire {

    /**
     * Null when the payload has no "type" key; Gson leaves absent fields at null, so every getter
     * may return null.
     */
    private String type;
    private String data;
    private String title;
    private String content;
    private String image;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
