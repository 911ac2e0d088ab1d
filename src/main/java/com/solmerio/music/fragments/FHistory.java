package com.solmerio.music.fragments;

import com.solmerio.music.R;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.listeners.L;
import com.solmerio.music.models.yt.video.VideoBean;

import java.util.List;

/**
 * The videos the user has played, newest first, with a play-all button, shown as FFavorites shows
 * the favourites; clearing history in settings empties it.
 */
public class FHistory extends FFavorites {

    /**
     * How many of the latest played videos are listed.
     */
    private static final int LIMIT = 100;

    public FHistory() {
        // The row mode, title and screen name go through the no-arg constructor, because the
        // system recreates the fragment with it.
        super(VideoAdapter.TYPE_RECENT, R.string.title_history, "History");
    }

    @Override
    protected Bridge.Revent follow(L<List<VideoBean>> callback) {
        // Only the LIMIT latest entries are followed, so older plays never show.
        return Bridge.getVideosHistory(callback, LIMIT);
    }
}
