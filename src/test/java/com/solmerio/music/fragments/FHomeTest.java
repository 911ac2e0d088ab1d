/*
 * Exercises AMain's home tab for a signed-out user. When two videos are recorded under
 * history/"-", the test expects genres, a chart, recents and recommendations based on the last
 * played video; with no history it expects new releases and a hidden recents list. start()
 * provides the media info, loads the remote settings and builds the activity. waitFor polls until
 * the asynchronously filled lists reach their counts before anything is asserted. The first test
 * also follows the settings, more-genres, home and chat links and checks which fragment the
 * container holds.
 */
package com.solmerio.music.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.VideoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FHomeTest extends BaseTest {

    /**
     * Assigned by start() and read by shown(), so start() must run before any fragment lookup.
     */
    private AMain main;

    @Test
    public void homeShowsGenresChartRecentsAndRecommendationsAndLinks() throws Exception {
        // With updated values of 100 and 200, copperfie01 is the newer entry, so it leads the
        // recents and the recommendations are based on it.
        played("amberlane01", "Paper Moon", 100);
        played("copperfie01", "Highway Smoke", 200);
        start();
        final RecyclerView genres = main.findViewById(R.id.list_genders);
        final RecyclerView chart = main.findViewById(R.id.list);
        final RecyclerView news = main.findViewById(R.id.list_news);
        // The three lists fill asynchronously. The wait ends only when genres has exactly 6 items
        // and both chart and news have at least one.
        waitFor(() -> genres.getAdapter().getItemCount() == 6 && chart.getAdapter().getItemCount() > 0
                && news.getAdapter().getItemCount() > 0);
        idle();

        assertEquals("Anime", ((TextView) genres.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        // The chart is expected to hold exactly 20 videos.
        assertEquals(20, ((VideoAdapter) chart.getAdapter()).getVideos().size());
        List<VideoBean> recents = ((VideoAdapter) ((RecyclerView) main.findViewById(R.id.list_recents)).getAdapter()).getVideos();
        assertEquals(2, recents.size());
        assertEquals("copperfie01", recents.get(0).id);
        assertEquals(main.getString(R.string.recommended_for_you), ((TextView) main.findViewById(R.id.tit_news)).getText().toString());
        // Suggestions for the last video played: first its channel's other videos.
        assertEquals("copperfie02", ((VideoAdapter) news.getAdapter()).getVideos().get(0).id);

        main.findViewById(R.id.settings).performClick();
        idleFor(150);
        assertTrue(shown() instanceof FSettings);
        main.onBackPressed();
        idle();
        main.findViewById(R.id.more_genders).performClick();
        idleFor(100);
        assertTrue(shown() instanceof FExplore);
        main.findViewById(R.id.tab_home).performClick();
        idleFor(100);
        // For a user who has not signed in, the chat link is expected to show the login fragment.
        main.findViewById(R.id.chat).performClick();
        idleFor(100);
        assertTrue(shown() instanceof FLogin);
    }

    @Test
    public void homeWithoutHistoryShowsNewReleases() throws Exception {
        start();
        final RecyclerView news = main.findViewById(R.id.list_news);
        waitFor(() -> news.getAdapter().getItemCount() > 0);

        // With nothing played, the news section is titled new releases and holds 10 videos.
        assertEquals(main.getString(R.string.new_releases), ((TextView) main.findViewById(R.id.tit_news)).getText().toString());
        assertEquals(10, ((VideoAdapter) news.getAdapter()).getVideos().size());
        // Without history, the recents list is hidden entirely instead of being shown empty.
        assertEquals(View.GONE, main.findViewById(R.id.list_recents).getVisibility());
    }

    private void start() throws Exception {
        // Any data source gets an empty MediaInfo, so ShadowMediaPlayer can prepare media that it
        // has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo()); // the login screen's video
        loadSettings();
        main = Robolectric.buildActivity(AMain.class).setup().get();
        // Gives work posted during activity setup time to run before the test looks at views.
        idleFor(100);
    }

    /** A video in the signed-out user's history, as the player records it. */
    private static void played(String id, String title, long updated) {
        VideoBean video = new VideoBean(id, title, "http://i.ytimg.com/vi/" + id + "/mqdefault.jpg", new ChannelBean("UC", "", "Artist"));
        video.hits = 1;
        video.updated = updated;
        // The "-" key holds history for a user who is not signed in, which is where the home
        // screen's recents come from in these tests.
        FirebaseDatabase.getInstance().getReference("history").child("-").child(id).setValue(video);
    }

    /**
     * Returns whatever fragment currently sits in the container. The caller idles first, so
     * pending transactions have been applied.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
