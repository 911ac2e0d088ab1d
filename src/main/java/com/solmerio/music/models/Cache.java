package com.solmerio.music.models;

/**
 * A cached response body read back by its request key; date is the time it was stored, in ms.
 */
public class Cache {

    private String content;
    private long date;

    /**
     * The key is not kept in the object.
     */
    public Cache(String key, String content, long date) {
        this.content = content;
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    /**
     * True while the entry is younger than periodSeconds.
     */
    public boolean isValid(int periodSeconds) {
        // The 1000L keeps the product a long: 3,000,000 s is 3,000,000,000 ms, past int's range.
        return System.currentTimeMillis() - date < periodSeconds * 1000L;
    }
}
