/*
 * Playlist record for Firebase that is also Serializable, holding a title, thumbnail, date, its
 * videos and a total count.
 */
package com.solmerio.music.models;

import com.google.firebase.database.Exclude;
import com.solmerio.music.models.yt.video.VideoBean;

import java.io.Serializable;
import java.util.List;

public class Playlist implements Serializable {

    /**
     * key and id are both left out of database writes; id is filled only by the three-argument
     * constructor.
     */
    @Exclude
    public String key;
    @Exclude
    public int id;
    public String title, thumb;
    public long date;
    public List<VideoBean> videos;
    public int total;

    public Playlist(){}
    public Playlist(String title){this.title = title;}
    public Playlist(int id, String title, long date){
        this.id = id;
        this.title = title;
        this.date = date;
    }
}
