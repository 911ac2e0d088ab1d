/*
 * Drives the favorites flow through the library screen under Robolectric. An anonymous user with
 * one played video adds it to favorites from its row's popup menu, opens the favorites screen,
 * queues the video into a running player, and then deletes it. Each step is a click made through
 * FLibraryTest's static helpers, which drain the looper before returning, so the result can be
 * checked both in the views and in the database under favorites/uid.
 */
package com.solmerio.music.fragments;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.models.yt.video.VideoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.solmerio.music.fragments.FLibraryTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The taller screen lets the lists lay out their rows, so row() can find view holders by position.
 */
@Config(qualifiers = "h900dp")
public class FFavoritesTest extends BaseTest {

    @Test
    public void addFromVideoMenuListQueueAndRemove() throws Exception {
        // Signing in first gives uid() a current user, which the history and favorites paths below
        // are built from.
        FirebaseAuth.getInstance().signInAnonymously();
        Bridge.addVideoHistory(video("v1"));
        AMain main = openLibrary();
        View library = shown(main).getView();

        pick(row(library, R.id.list, 0), R.id.iv_more_video_option, R.id.add_to_favorite);
        assertEquals("Added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Song v1", read("favorites/" + uid() + "/v1").getValue(VideoBean.class).title);

        library.findViewById(R.id.favorites).performClick();
        View v = shown(main).getView();
        assertEquals("Song v1", ((TextView) row(v, R.id.list, 0).findViewById(R.id.tv_video_title)).getText().toString());
        assertTrue(v.findViewById(R.id.play_all).isEnabled());

        // Added to the queue of the running player.
        Application app = RuntimeEnvironment.getApplication();
        // Marking SPlayer as running must come before the add_to_play pick; the assertions then
        // expect an ADDQUEUE service intent that carries the video under VIDEO_DATA.
        playerRunning();
        pick(row(v, R.id.list, 0), R.id.iv_more_video_option, R.id.add_to_play);
        Intent queued = shadowOf(app).getNextStartedService();
        assertEquals("com.solmerio.music.action.ADDQUEUE", queued.getAction());
        assertEquals("v1", ((VideoBean) queued.getSerializableExtra("VIDEO_DATA")).id);

        pick(row(v, R.id.list, 0), R.id.iv_more_video_option, R.id.delete_from_favorite);
        // Once the only favorite is removed, the user's favorites node reads as null, the
        // empty-state box is visible and play_all is disabled.
        assertNull(read("favorites/" + uid()).getValue(VideoBean.class));
        assertEquals(View.VISIBLE, v.findViewById(R.id.box).getVisibility());
        assertFalse(v.findViewById(R.id.play_all).isEnabled());
    }
}
