/*
 * Checks Bridge against the Firebase database. A playlist's total and thumb follow the videos
 * added and removed, the total never drops below zero, and a removal that arrives after the
 * playlist is gone does not bring it back. History entries count each play, and a listener lists
 * them with the most recently updated first, up to a limit. Stored data is read back with
 * FLibraryTest's read and uid helpers.
 */
package com.solmerio.music.controllers;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.solmerio.music.BaseTest;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.video.VideoBean;

import org.junit.Test;

import java.util.List;

import static com.solmerio.music.fragments.FLibraryTest.read;
import static com.solmerio.music.fragments.FLibraryTest.uid;
import static com.solmerio.music.fragments.FLibraryTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class BridgeTest extends BaseTest {

    private static Playlist stored(Playlist pl) {
        return read("playlists/" + uid() + "/" + pl.key).getValue(Playlist.class);
    }

    @Test
    public void playlistTotalFollowsAddedAndRemovedVideosNeverBelowZero() {
        // An anonymous sign-in gives uid() a value, so the playlist paths below have a user.
        FirebaseAuth.getInstance().signInAnonymously();
        Playlist pl = Bridge.addPlaylist(new Playlist("Road trip"));
        VideoBean v1 = video("v1"), v2 = video("v2");

        Bridge.addVideosPlaylist(pl, java.util.Arrays.asList(v1, v2));
        assertEquals(2, stored(pl).total);
        // The thumb is that of the last video added, v2.
        assertEquals("http://x/v2.jpg", stored(pl).thumb);
        Bridge.removeVideoPlaylist(pl, v1);
        assertEquals(1, stored(pl).total);
        // After v1 is removed, v2 is the only entry left in the playlist's video list.
        assertEquals("v2", read("videos_playlists/" + uid() + "/" + pl.key).getChildren().iterator().next().getKey());
        Bridge.removeVideoPlaylist(pl, v2);
        // Removing v2 a second time leaves the total at 0 instead of taking it to -1.
        Bridge.removeVideoPlaylist(pl, v2);
        assertEquals(0, stored(pl).total);

        // A playlist removed meanwhile is not brought back by a late removal.
        Bridge.removePlaylist(pl);
        Bridge.removeVideoPlaylist(pl, v1);
        assertNull(stored(pl));
        // Removing the playlist also removes its video entries, so the user's videos_playlists
        // node is empty.
        assertFalse(read("videos_playlists/" + uid()).getChildren().iterator().hasNext());
    }

    private static void played(String id, int hits, long updated) {
        VideoBean v = video(id);
        v.hits = hits;
        v.updated = updated;
        // Writes straight under history/-/ with the given hits and time, as if played before; this
        // is where an unsigned user's history is kept.
        FirebaseDatabase.getInstance().getReference("history/-/" + id).setValue(v);
    }

    @Test
    public void historyCountsEachPlayAndListsTheLatestFirst() {
        final StringBuilder shown = new StringBuilder();
        Bridge.Revent history = Bridge.getVideosHistory(new LL<List<VideoBean>>() {
            @Override public void onSuccess(List<VideoBean> items) {
                shown.setLength(0);
                for (VideoBean v : items) shown.append(v.id).append(v.hits);
            }
        }, 2);
        // Without a signed-in user the history is kept under "-".
        played("a", 3, 1000);
        played("b", 1, 3000);
        played("c", 1, 2000);
        history.start();
        idle();
        // b (3000) and c (2000) are the most recently updated; a (1000) is cut off by the limit of
        // 2.
        assertEquals("b1c1", shown.toString());

        Bridge.addVideoHistory(video("a"));
        idle();
        // Playing a again raises its hits from 3 to 4 and moves it to the top, since its update
        // time is now the newest.
        assertEquals("a4b1", shown.toString());
        Bridge.addVideoHistory(video("d"));
        // A video played for the first time starts at one hit.
        assertEquals(1, read("history/-/d").getValue(VideoBean.class).hits);
        history.stop();
    }
}
