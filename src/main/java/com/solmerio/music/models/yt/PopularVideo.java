/*
 * Shape of one page of a popular-videos response; unlike search items, each item's id is a plain
 * video id string, with the snippet details beside it.
 */
package com.solmerio.music.models.yt;

import com.solmerio.music.models.yt.thumb.Thumbnails;

import java.util.List;

public class PopularVideo {

    public String nextPageToken;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String kind;
        public String id;
        public SnippetBean snippet;

        public static class SnippetBean {
            public String title;
            public String publishedAt;
            public String channelTitle;
            public String channelId;
            public Thumbnails thumbnails;
            public String description;
        }
    }
}
