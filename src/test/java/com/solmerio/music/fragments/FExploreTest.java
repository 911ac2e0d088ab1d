/*
 * Walks the explore tab from its genre list into a genre, then an artist, then play all. It also
 * checks that opening a genre increments its count under genre_hits exactly once. Another test
 * opens an artist page and requests a garbage collection while the cover is loading, then waits
 * for the picture to be set anyway. start() fills main, which shown() and list() read to return
 * the fragment in the container and its RecyclerView, so start must run before either.
 */
package com.solmerio.music.fragments;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.models.Artist;
import com.solmerio.music.models.Genre;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Player;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FExploreTest extends BaseTest {

    private AMain main;

    @Test
    public void exploreOpensGenreCountsHitAndPlaysArtist() throws Exception {
        // Overlay permission is granted so play all starts the player service instead of asking
        // for it.
        ShadowSettings.setCanDrawOverlays(true);
        start();
        main.findViewById(R.id.tab_explore).performClick();
        idleFor(100);
        assertTrue(shown() instanceof FExplore);
        final RecyclerView genres = list();
        waitFor(() -> genres.getAdapter().getItemCount() == 10);
        // The extra idle lets the rows lay out, so position 0 has a view holder to click.
        idle();

        genres.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(shown() instanceof FGenre);
        assertEquals("Pop", ((TextView) shown().getView().findViewById(R.id.ab_title)).getText().toString());
        final RecyclerView artists = list();
        waitFor(() -> artists.getAdapter().getItemCount() == 2);
        idle();
        // Opening the genre with id "1", shown as "Pop", records one hit.
        assertEquals(1, hits("1"));

        // The artist is opened through the card view inside row 1, not through the row itself.
        artists.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card).performClick();
        idleFor(100);
        assertTrue(shown() instanceof FArtist);
        final VideoAdapter videos = (VideoAdapter) list().getAdapter();
        waitFor(() -> videos.getVideos().size() == 3);
        List<VideoBean> shownVideos = videos.getVideos();
        assertTrue(shownVideos.get(0).title.startsWith("Amber Lane"));

        shown().getView().findViewById(R.id.play_all).performClick();
        idleFor(60);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.solmerio.music.action.PLAY_ALL", play.getAction());
        assertEquals(shownVideos, Player.tmpList);

        // Coming back to the genre rebuilds its view but counts no second hit.
        main.onBackPressed();
        idle();
        assertTrue(shown() instanceof FGenre);
        assertEquals(1, hits("1"));
    }

    @Test
    public void artistCoverIsSetWhenGarbageIsCollectedWhileItLoads() throws Exception {
        start();
        // Gson parses this single-quoted JSON because fromJson on a string reads leniently, and
        // picture("artist") supplies the cover's image address.
        Nav.artist(main, new Gson().fromJson("{'name': 'Amber Lane', 'image': '" + picture("artist") + "'}", Artist.class));
        // Running the pending transaction first gives the fragment its view before the collection
        // is requested.
        main.getSupportFragmentManager().executePendingTransactions();
        System.gc();
        final ImageView cover = shown().getView().findViewById(R.id.cover);
        // The wait passes only if the drawable arrives despite the collection that ran during the
        // load.
        waitFor(() -> cover.getDrawable() != null);
    }

    private void start() {
        loadSettings();
        main = Robolectric.buildActivity(AMain.class).setup().get();
        idleFor(100);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView list() {
        return shown().getView().findViewById(R.id.list);
    }

    /**
     * Reads genre_hits/<id> once, with idle() running the callback first; a missing node, or a
     * cancelled read, counts as 0 hits.
     */
    private static int hits(String genreId) {
        final Genre[] genre = new Genre[1];
        FirebaseDatabase.getInstance().getReference("genre_hits").child(genreId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot snap) { genre[0] = snap.getValue(Genre.class); }
            @Override public void onCancelled(@NonNull DatabaseError error) {}
        });
        idle();
        return genre[0] == null ? 0 : genre[0].hits;
    }
}
