/*
 * Shape of one page of a playlist-items response: nextPageToken points to the following page, and
 * each item's snippet carries the title, channel, thumbnails and a resourceId holding the video
 * id.
 */
package com.solmerio.music.models.yt;

import com.solmerio.music.models.yt.thumb.Thumbnails;
import com.solmerio.music.models.yt.video.ResourceId;

import java.util.List;

public class PlaylistVideo {
    public String nextPageToken;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public SnippetBean snippet;

        public static class SnippetBean {
            public String title;
            public String description;
            public String publishedAt;
            public String channelTitle;
            public Thumbnails thumbnails;
            public String channelId;
            public ResourceId resourceId;
        }
    }
}
