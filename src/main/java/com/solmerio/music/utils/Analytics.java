/*
 * Logs screen views and events to the Android log under one tag; nothing else is recorded. The
 * constants name the screens and events to pass to screen and event, and ins creates one shared
 * instance on first use.
 */
package com.solmerio.music.utils;

import android.util.Log;

public class Analytics {
    private static final String TAG = "ACS.Analytics";
    private static Analytics instance;

    public static final String SCREEN_HOME = "Home";
    public static final String SCREEN_EXPLORE = "Explore";
    public static final String SCREEN_LIBRARY = "Library";
    public static final String SCREEN_SEARCH = "Search";
    public static final String SCREEN_FAVORITES = "Favorites";
    public static final String SCREEN_PLAYLISTS = "Playlists";
    public static final String SCREEN_PLAYLIST = "Playlist";
    public static final String SCREEN_GENRE = "Genre";
    public static final String SCREEN_ARTIST = "Artist";
    public static final String SCREEN_CHANNEL = "Channel";
    public static final String SCREEN_SETTINGS = "Settings";

    public static final String EVENT_SEARCH = "Search";
    public static final String EVENT_PLAYER_PLAY = "PlayerPlay";
    public static final String EVENT_PLAYER_ERROR = "PlayerError";
    public static final String EVENT_VIDEO_FAVORITE = "VideoFavorite";

    public Analytics() {
    }

    public static Analytics ins() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Delegates with a null name, which appears in the log as "null".
     */
    public void screen(String screen) {
        screen(screen, null);
    }

    /**
     * The arguments only shape the log line, and any string, including null, is accepted.
     */
    public void screen(String screen, String name) {
        Log.i(TAG, String.format("screen()::screen: %s, name: %s", screen, name));
        try {
            name = screen + (name == null ? "" : ("~" + name));
        } catch (Exception ex) {
            Log.e(TAG, "screen()::" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * value is logged as the event with name beside it, and there is no other effect.
     */
    public void event(String value, String name) {
        Log.i(TAG, String.format("event()::event: %s, name: %s", value, name));
    }
}
