/*
 * Shape of one page of a search response whose items may be videos, channels or playlists, told
 * apart by id.kind. The is* helpers let VideoBean, ChannelBean and PlaylistBean each pick out
 * their own kind from the same items list.
 */
package com.solmerio.music.models.yt;

import com.solmerio.music.models.yt.thumb.Thumbnails;
import com.solmerio.music.models.yt.video.ResourceId;

import java.util.List;

public class SearchVideo {

    public String nextPageToken;
    public List<ItemsBean> items, channels, playlists;

    public static class ItemsBean {
        public String kind;
        public ResourceId id;
        public SnippetBean snippet;

        /**
         * Comparing from the constant side makes a null kind return false, but id itself must be
         * non-null.
         */
        public boolean isVideo() {
            return "youtube#video".equals(id.kind);
        }
        public boolean isChannel() {
            return "youtube#channel".equals(id.kind);
        }
        public boolean isPlaylist() {
            return "youtube#playlist".equals(id.kind);
        }

        public static class SnippetBean {
            public String channelId;
            public String title;
            public String description;
            public String channelTitle;
            public String publishedAt;
            public Thumbnails thumbnails;
        }
    }
}
