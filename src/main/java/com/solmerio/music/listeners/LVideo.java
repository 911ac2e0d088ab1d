/*
 * Single-method callback that receives one VideoBean.
 */
package com.solmerio.music.listeners;

import com.solmerio.music.models.yt.video.VideoBean;

public interface LVideo {
    void onVideo(VideoBean video);
}
