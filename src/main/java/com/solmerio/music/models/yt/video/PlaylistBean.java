/*
 * Playlist summary (id, thumbnail, title) built from search results. getListFromResource keeps
 * playlist items that have thumbnails, reads the id from id.playlistId, and prefers the medium
 * thumbnail over high.
 */
package com.solmerio.music.models.yt.video;

import com.solmerio.music.models.yt.SearchVideo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaylistBean implements Serializable {

    public String id, thumb, title;

    public PlaylistBean(String id, String thumb, String title) {
        this.id = id;
        this.thumb = thumb;
        this.title = title;
    }

    public static List<PlaylistBean> getListFromResource(SearchVideo searchlist){
        List<PlaylistBean> resource = new ArrayList<>();
        for(SearchVideo.ItemsBean item : searchlist.items) {
            if(item.isPlaylist()) {
                SearchVideo.ItemsBean.SnippetBean vs = item.snippet;
                // Playlist items without thumbnails are skipped, so the result can be shorter than
                // the number of playlist items on the page.
                if (vs.thumbnails != null) {
                    String thumbUrl = vs.thumbnails.medium != null ? vs.thumbnails.medium.url : vs.thumbnails.high.url;
                    resource.add(new PlaylistBean(
                            item.id.playlistId,
                            thumbUrl,
                            vs.title
                    ));
                }
            }
        }
        return resource;
    }
}
