package com.solmerio.music.listeners;

import com.solmerio.music.widgets.PlayerControlView;

/**
 * Remembers the video being played and the second it has reached, from the player's events, so
 * that resume() can load it again at that second once the network is back. A video that was
 * paused or had ended is only cued there.
 */
public class PlayerResumer extends LYouTube {

    private final PlayerControlView controlView;
    private String videoId;
    private float second;
    private boolean playing;

    public PlayerResumer(PlayerControlView controlView) {
        this.controlView = controlView;
    }

    /**
     * Does nothing before the player has reported a video.
     */
    public void resume() {
        if (videoId == null) {
            return;
        }
        if (playing) {
            // If no second has been reported yet, the second is 0 and the video starts from the
            // beginning.
            controlView.loadVideo(videoId, second);
        } else {
            controlView.cueVideo(videoId, second);
        }
    }

    @Override
    public void onStateChange(int state) {
        // Buffering counts as playing: a lost network leaves a playing video buffering.
        playing = state == 1 || state == 3;
    }

    @Override
    public void onVideoId(String videoId) {
        // A new id keeps the old second until onCurrentSecond reports the new video's position.
        this.videoId = videoId;
    }

    @Override
    public void onCurrentSecond(float second) {
        this.second = second;
    }
}
