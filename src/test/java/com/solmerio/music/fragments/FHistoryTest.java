/*
 * Checks that the history screen orders played videos newest first by their updated time, and that
 * clearing history from settings empties the database and both lists. Entries are written straight
 * to history/uid with distinct timestamps. The test then goes from the library to history, back,
 * and to settings, confirms the clearing dialog, and inspects the library and history screens
 * again.
 */
package com.solmerio.music.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.models.yt.video.VideoBean;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.solmerio.music.fragments.FLibraryTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h900dp")
public class FHistoryTest extends BaseTest {

    /**
     * Writes a video directly under history/uid/id with one hit and the given timestamp, so the
     * test sets the order exactly.
     */
    private static void played(String id, long updated) {
        VideoBean v = video(id);
        v.hits = 1;
        v.updated = updated;
        FirebaseDatabase.getInstance().getReference("history").child(uid()).child(id).setValue(v);
    }

    private static String title(View screen, int position) {
        return ((TextView) row(screen, R.id.list, position).findViewById(R.id.tv_video_title)).getText().toString();
    }

    @Test
    public void listsPlayedNewestFirstAndSettingsClearsIt() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        // The timestamps 1000, 3000 and 2000 for a, b and c mean newest first is b, c, a, which
        // the title checks below expect.
        played("a", 1000);
        played("b", 3000);
        played("c", 2000);
        AMain main = openLibrary();
        View library = shown(main).getView();

        library.findViewById(R.id.history).performClick();
        View v = shown(main).getView();
        assertEquals("Song b", title(v, 0));
        assertEquals("Song c", title(v, 1));
        assertEquals("Song a", title(v, 2));
        main.onBackPressed();
        shown(main);

        library.findViewById(R.id.settings).performClick();
        shown(main).getView().findViewById(R.id.stg_clear_history).performClick();
        // Idling lets the confirmation dialog be created before ShadowDialog looks it up.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(shown(main) instanceof FLibrary);
        assertNull(read("history/" + uid()).getValue(VideoBean.class));
        // The library view kept from before the navigation must show its own history list as empty
        // as well.
        assertEquals(0, ((RecyclerView) library.findViewById(R.id.list)).getAdapter().getItemCount());
        library.findViewById(R.id.history).performClick();
        v = shown(main).getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.box).getVisibility());
        assertEquals(0, ((RecyclerView) v.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
