/*
 * Follows a channel from the search screen's channel strip to its FChannel page and checks paging
 * and play all. The strip tap starts a NAV_CHANNEL intent, which is fed into a new AMain. The
 * channel list first fills with 30 videos, survives a round trip through another screen via
 * overAndBack, then grows to 32 when scrolled to the end. Play all hands the loaded list to the
 * player service. overAndBack is package-visible so other fragment tests can use it with their own
 * adapter.
 */
package com.solmerio.music.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FChannelTest extends BaseTest {

    @Test
    public void channelStripOpensChannelThatPagesAndPlaysAll() throws Exception {
        // Granting the overlay permission up front lets play all start the service instead of
        // showing the permission prompt.
        ShadowSettings.setCanDrawOverlays(true);
        loadSettings();
        AMain search = Robolectric.buildActivity(AMain.class).setup().get();
        idleFor(100);
        RecyclerView strip = FPlaylistBeanTest.searchStrip(search, 2);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records started activities without launching them, so the captured intent is
        // passed to a new AMain by hand.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("action.NAV_CHANNEL", open.getAction());

        AMain main = Robolectric.buildActivity(AMain.class, open).setup().get();
        idleFor(150);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof FChannel);
        assertEquals("Northwind Sessions", ((TextView) shown.getView().findViewById(R.id.title)).getText().toString());
        RecyclerView list = shown.getView().findViewById(R.id.list);
        final VideoAdapter videos = (VideoAdapter) list.getAdapter();
        waitFor(() -> videos.getVideos().size() == 30);
        // Another screen on top, then back: the channel's view is made again from the first page.
        overAndBack(main, videos);
        // The round trip rebuilt the view, so the RecyclerView has to be looked up again instead
        // of reusing the old reference.
        list = shown.getView().findViewById(R.id.list);
        list.scrollToPosition(videos.getItemCount() - 1);
        // Scrolling to the last item fetches the next page, which adds 2 videos for 32 in all.
        waitFor(() -> videos.getVideos().size() == 32);

        shown.getView().findViewById(R.id.play_all).performClick();
        idleFor(60);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.solmerio.music.action.PLAY_ALL", play.getAction());
        // Player.tmpList must equal the videos shown, in order, as they were when play all was
        // tapped.
        assertEquals(videos.getVideos(), Player.tmpList);
    }

    /**
     * Puts another screen over the shown list's and comes back, as a user does: the list shows its
     * first page again, and no later page was asked for.
     */
    static void overAndBack(AMain main, final VideoAdapter videos) throws Exception {
        // The first id is remembered to show that the rebuilt list starts from the same first
        // page.
        String first = videos.getVideos().get(0).id;
        Nav.settings(main);
        idleFor(100);
        // This snapshot of the requests sent so far means only the requests made by going back are
        // checked below.
        List<String> sent = StubServers.requests();
        main.onBackPressed();
        waitFor(() -> videos.getVideos().size() == 30);
        assertEquals(first, videos.getVideos().get(0).id);
        List<String> since = StubServers.requests();
        // Any request carrying a pageToken would mean a later page was fetched during the rebuild,
        // and the failure message names that request.
        for (String request : since.subList(sent.size(), since.size())) {
            assertFalse(request, request.contains("pageToken"));
        }
    }
}
