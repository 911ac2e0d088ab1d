/*
 * Covers the playlist strip in the search results for "northwind". Its popup menu saves the
 * playlist into the signed-out user's tables, plays all its videos, and opens it as a paged
 * FPlaylistBean screen through a NAV_PLAYLIST intent. searchStrip runs the search with only-music
 * off and returns the nested strip list at a row; openMenu opens the menu of that strip's first
 * item; snapshot and count read the database synchronously. The opened screen is checked to load
 * 30 videos, to survive being covered and uncovered, to page to 32 on scroll, to play exactly what
 * it lists, and to show a placeholder cover when the playlist has no thumbnail.
 */
package com.solmerio.music.fragments;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.video.PlaylistBean;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Player;
import com.solmerio.music.utils.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FPlaylistBeanTest extends BaseTest {

    /**
     * Assigned by start() and read by shown(). It is replaced when the activity is rebuilt from
     * the navigation intent.
     */
    private AMain main;

    @Test
    public void playlistStripMenuSavesPlaysAndOpensPagedPlaylist() throws Exception {
        // Overlay permission is granted up front, and the play actions are then expected to start
        // the PLAY_ALL service.
        ShadowSettings.setCanDrawOverlays(true);
        main = start(null);
        // Row 6 is where the playlist strip sits in these search results; FSearchTest expects
        // TYPE_PLAYLIST at the same position.
        RecyclerView strip = searchStrip(main, 6);

        PopupMenu menu = openMenu(strip);
        menu.getMenu().performIdentifierAction(R.id.save, 0);
        // The save is treated as finished once videos_playlists/- has a child; only then is the
        // playlist entry read.
        waitFor(() -> snapshot("videos_playlists/-").getChildren().iterator().hasNext());
        DataSnapshot saved = snapshot("playlists/-").getChildren().iterator().next();
        assertEquals("Northwind Sessions Complete", saved.getValue(Playlist.class).title);
        assertEquals(30, saved.getValue(Playlist.class).total);
        // A total of 30 matches the 30 video entries stored under the playlist's key.
        assertEquals(30, count(snapshot("videos_playlists/-/" + saved.getKey())));

        openMenu(strip).getMenu().performIdentifierAction(R.id.play_all, 0);
        // Play-all fills Player.tmpList; the wait holds until all 30 videos are there before the
        // service intent is checked.
        waitFor(() -> Player.tmpList.size() == 30);
        assertEquals("com.solmerio.music.action.PLAY_ALL", nextService().getAction());

        openMenu(strip).getMenu().performIdentifierAction(R.id.go_to_playlist, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("action.NAV_PLAYLIST", open.getAction());

        // The captured intent is delivered to a freshly built activity, which is expected to open
        // the playlist screen directly.
        main = start(open);
        assertTrue(shown() instanceof FPlaylistBean);
        RecyclerView list = shown().getView().findViewById(R.id.list);
        final VideoAdapter videos = (VideoAdapter) list.getAdapter();
        waitFor(() -> videos.getVideos().size() == 30);
        // Another screen on top, then back: the playlist's view is made again from the first page.
        FChannelTest.overAndBack(main, videos);
        list = shown().getView().findViewById(R.id.list);
        list.scrollToPosition(videos.getItemCount() - 1);
        // Scrolling to the last row asks for the next page: 30 plus 2 gives 32, with nwsession32
        // at index 31.
        waitFor(() -> videos.getVideos().size() == 32);
        assertEquals("nwsession32", videos.getVideos().get(31).id);

        shown().getView().findViewById(R.id.play_all).performClick();
        idleFor(60);
        assertEquals("com.solmerio.music.action.PLAY_ALL", nextService().getAction());
        // Play-all hands the player exactly the adapter's current list, all 32 videos.
        assertEquals(videos.getVideos(), Player.tmpList);

        // A playlist without a thumbnail opens with the placeholder cover.
        Nav.playlistBean(main, new PlaylistBean("PLnocover", "", "No cover"));
        // PlaylistBean's thumbnail argument is empty here, which is the case that should fall back
        // to ic_ph_artist.
        idleFor(100);
        assertEquals("No cover", ((TextView) shown().getView().findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.ic_ph_artist, shadowOf(((ImageView) shown().getView().findViewById(R.id.cover)).getDrawable()).getCreatedFromResId());
    }

    private AMain start(Intent intent) {
        loadSettings();
        // With a null intent the activity is built with its default launch intent.
        AMain main = Robolectric.buildActivity(AMain.class, intent).setup().get();
        idleFor(150);
        return main;
    }

    /** Searches "northwind" for videos, channels and playlists; the strip row at that position. */
    static RecyclerView searchStrip(AMain main, int position) throws Exception {
        // Turning only-music off makes the search include channels and playlists, so the strip
        // rows exist.
        Pref.ins(main).setSearchOnlyMusic(false);
        main.findViewById(R.id.tab_search).performClick();
        idleFor(100);
        EditText query = main.findViewById(R.id.query);
        query.setText("northwind");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView videos = main.findViewById(R.id.list_videos);
        // Waits until the adapter has more rows than position, so that index exists.
        waitFor(() -> videos.getAdapter().getItemCount() > position);
        // Scrolling and then idling binds the row, so its view holder can be found.
        videos.scrollToPosition(position);
        idle();
        // The strip row contains its own RecyclerView with id list; that inner list is returned.
        return videos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list);
    }

    private static PopupMenu openMenu(RecyclerView strip) {
        // The dots button of the strip's first item opens its popup, which the shadow then returns
        // as the latest one.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dots).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static int count(DataSnapshot snap) {
        int n = 0;
        for (DataSnapshot ignored : snap.getChildren()) n++;
        return n;
    }

    /**
     * Same pattern as FLibraryTest.read: the array slot stays null unless idle() delivers the
     * single-value event.
     */
    private static DataSnapshot snapshot(String path) {
        final DataSnapshot[] snap = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot s) { snap[0] = s; }
            @Override public void onCancelled(@NonNull DatabaseError error) {}
        });
        idle();
        return snap[0];
    }
}
