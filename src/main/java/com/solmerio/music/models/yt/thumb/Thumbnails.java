/*
 * Thumbnail variants; _default maps the JSON key default, which is a reserved word in Java.
 */
package com.solmerio.music.models.yt.thumb;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {
    @SerializedName("default") public ThumbnailSize _default;
    public ThumbnailSize medium;
    public ThumbnailSize high;
}
