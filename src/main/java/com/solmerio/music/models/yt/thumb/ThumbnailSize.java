/*
 * One thumbnail variant: its image URL plus pixel width and height.
 */
package com.solmerio.music.models.yt.thumb;

public class ThumbnailSize {
    public String url;
    public int width;
    public int height;
}
