/*
 * Turns three YouTube Data API response shapes (playlist items, search results, popular videos)
 * into flat VideoBean rows. Each getListFromResource overload skips items without thumbnails,
 * prefers the medium thumbnail URL and falls back to high, cleans the title, and reuses the
 * thumbnail URL as the channel thumb. The int constructor builds non-movie rows with empty strings
 * rather than nulls.
 */
package com.solmerio.music.models.yt.video;

import com.google.firebase.database.Exclude;
import com.solmerio.music.models.yt.PlaylistVideo;
import com.solmerio.music.models.yt.PopularVideo;
import com.solmerio.music.models.yt.SearchVideo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoBean implements Serializable {

    /**
     * Row kinds kept in type; the data constructor sets TYPE_MOVIE, and the other kinds come only
     * from VideoBean(int).
     */
    public final static int TYPE_MOVIE = 0;
    public final static int TYPE_LOAD = 1;
    public final static int TYPE_AD = 2;
    public final static int TYPE_CHANNELS = 3;
    public final static int TYPE_PLAYLISTS = 4;
    /**
     * Pinned so that Java serialization does not derive the version from the class shape; changing
     * it stops older serialized beans from being read.
     */
    private static final long serialVersionUID = 1L;

    public final String id, title, thumb;
    public final ChannelBean channel;
    /**
     * Firebase skips this field on writes, so the row kind is not stored in the database.
     */
    @Exclude
    public final int type;
    public int hits;
    public long updated;

    public VideoBean(String id, String title, String thumb, ChannelBean channel) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.channel = channel;
        this.type = TYPE_MOVIE;
    }

    public VideoBean(int type){
        this.type = type;
        this.id = "";
        this.title = "";
        this.thumb = "";
        this.channel = new ChannelBean();
    }

    public VideoBean(){
        this.type = TYPE_MOVIE;
        this.id = "";
        this.title = "";
        this.thumb = "";
        this.channel = new ChannelBean();
    }

    /**
     * Here the video id sits in snippet.resourceId rather than on the item, and items must be
     * non-null.
     */
    public static List<VideoBean> getListFromResource(PlaylistVideo playlistVideo){
        List<VideoBean> resource = new ArrayList<>();
        for(PlaylistVideo.ItemsBean item : playlistVideo.items) {
            PlaylistVideo.ItemsBean.SnippetBean vs = item.snippet;
            if (vs.thumbnails != null) {
                String thumbUrl = vs.thumbnails.medium != null ? vs.thumbnails.medium.url : vs.thumbnails.high.url;
                resource.add(new VideoBean(
                        vs.resourceId.videoId,
                        cleanTitle(vs.title),
                        thumbUrl,
                        new ChannelBean(
                                vs.channelId,
                                thumbUrl,
                                vs.channelTitle
                        )
                ));
            }
        }
        return resource;
    }

    /**
     * Only isVideo items survive a mixed search page; a null items list gives an empty result.
     */
    public static List<VideoBean> getListFromResource(SearchVideo searchlist){
        List<VideoBean> resource = new ArrayList<>();
        if(searchlist.items != null) {
            for (SearchVideo.ItemsBean item : searchlist.items) {
                if (item.isVideo()) {
                    SearchVideo.ItemsBean.SnippetBean vs = item.snippet;
                    if (vs.thumbnails != null) {
                        String thumbUrl = vs.thumbnails.medium != null ? vs.thumbnails.medium.url : vs.thumbnails.high.url;
                        resource.add(new VideoBean(
                                item.id.videoId,
                                cleanTitle(vs.title),
                                thumbUrl,
                                new ChannelBean(
                                        vs.channelId,
                                        thumbUrl,
                                        vs.channelTitle
                                )
                        ));
                    }
                }
            }
        }
        return resource;
    }

    /**
     * In this response item.id is already the plain video id string.
     */
    public static List<VideoBean> getListFromResource(PopularVideo popularVideo){
        ArrayList<VideoBean> resource = new ArrayList<>();
        for(PopularVideo.ItemsBean item : popularVideo.items){
            PopularVideo.ItemsBean.SnippetBean vs = item.snippet;
            if(vs.thumbnails != null){
                String thumbUrl = vs.thumbnails.medium != null ? vs.thumbnails.medium.url : vs.thumbnails.high.url;
                resource.add(new VideoBean(
                        item.id,
                        cleanTitle(vs.title),
                        thumbUrl,
                        new ChannelBean(
                                vs.channelId,
                                thumbUrl,
                                vs.channelTitle
                        )
                ));
            }
        }
        return resource;
    }

    /**
     * Equal when the ids match, whatever the title or type, so List.contains and remove match by
     * id; the argument must be a non-null VideoBean.
     */
    @Override
    public boolean equals(Object value) {
        return id.equals(((VideoBean)value).id);
    }

    // Strips bracketed parts like "(Official Video)" or "[HD]" and collapses spaces
    private static String cleanTitle(String title){
        // Example: "Song (Official Video) [HD]" becomes "Song  [HD]", then "Song  ", then "Song "
        // and, after trim, "Song"; a null or empty title gives "", so title is never null.
        return title != null && !title.isEmpty() ? title.replaceAll("\\(.+?\\)","").replaceAll("\\[.*?]","").replaceAll(" +"," ").trim() : "";
    }
}
