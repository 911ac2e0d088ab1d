/*
 * Typed resource id: a kind plus video, channel or playlist id fields.
 */
package com.solmerio.music.models.yt.video;

public class ResourceId {
    public String kind, videoId, channelId, playlistId;
}
