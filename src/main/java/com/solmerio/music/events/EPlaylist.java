/*
 * Pairs a Playlist with the EO operation applied to it, both kept in mutable public fields.
 */
package com.solmerio.music.events;

import com.solmerio.music.models.Playlist;

public class EPlaylist {

    public Playlist obj;
    public EO eo;

    public EPlaylist(Playlist obj, EO eo) {
        this.obj = obj;
        this.eo = eo;
    }
}
