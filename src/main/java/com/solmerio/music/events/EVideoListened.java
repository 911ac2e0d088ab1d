/*
 * Carries one VideoBean in a mutable field, which stays null after the no-argument constructor
 * until it is assigned.
 */
package com.solmerio.music.events;

import com.solmerio.music.models.yt.video.VideoBean;

public class EVideoListened {

    public VideoBean obj;

    public EVideoListened() {
    }

    public EVideoListened(VideoBean obj) {
        this.obj = obj;
    }
}
