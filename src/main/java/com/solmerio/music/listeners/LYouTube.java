/*
 * Gives each of the eleven player callbacks below an empty body. A subclass overrides only what it
 * needs, and any event it leaves alone is dropped.
 */
package com.solmerio.music.listeners;

import com.solmerio.music.widgets.PlayerView;

/**
 * Adapter over PlayerView.PlayerListener with empty methods, so subclasses override only the
 * events they need.
 */
public abstract class LYouTube implements PlayerView.PlayerListener {
    /**
     * An override replaces the empty body completely, so a subclass has no need to call super.
     */
    @Override
    public void onReady() {}

    @Override
    public void onStateChange(int state) {}

    @Override
    public void onPlaybackQualityChange(int quality) {}

    @Override
    public void onPlaybackRateChange(double rate) {}

    @Override
    public void onError(int error) {}

    @Override
    public void onApiChange() {}

    @Override
    public void onVideoId(String videoId) {}

    @Override
    public void onCurrentSecond(float second) {}

    @Override
    public void onVideoDuration(float duration) {}

    @Override
    public void onVideoTitle(String title) {}

    @Override
    public void onLog(String log) {}
}
