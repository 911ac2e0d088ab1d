/*
 * Channel summary (id, thumbnail, title) built from search results. getListFromResource keeps only
 * channel items, takes the id from id.channelId, and uses the medium thumbnail, falling back to
 * high when medium is null.
 */
package com.solmerio.music.models.yt.video;

import com.solmerio.music.models.yt.SearchVideo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelBean implements Serializable {

    public String id, thumb, title;

    /**
     * The empty constructor leaves every field null; VideoBean uses it for its placeholder rows.
     */
    public ChannelBean(){}

    public ChannelBean(String id, String thumb, String title) {
        this.id = id;
        this.thumb = thumb;
        this.title = title;
    }

    public static List<ChannelBean> getListFromResource(SearchVideo searchlist){
        List<ChannelBean> resource = new ArrayList<>();
        for(SearchVideo.ItemsBean item : searchlist.items) {
            if(item.isChannel()) {
                SearchVideo.ItemsBean.SnippetBean vs = item.snippet;
                String thumbUrl = vs.thumbnails.medium != null ? vs.thumbnails.medium.url : vs.thumbnails.high.url;
                resource.add(new ChannelBean(
                        item.id.channelId,
                        thumbUrl,
                        vs.title
                ));
            }
        }
        return resource;
    }
}
