/*
 * Tests the library tab and supplies the static helpers that the favorites, history and playlists
 * tests import: open the library, get the fragment in the container, reach a laid-out row, pick a
 * popup menu item, read a database path synchronously, list the player service as running, and
 * build sample videos. Most helpers end by draining the main looper, so Firebase callbacks and
 * fragment transactions have landed before the caller asserts. The tests here check the library's
 * playlists, history, sign-in box and links, and that a reused playlist row falls back to its
 * placeholder cover.
 */
package com.solmerio.music.fragments;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.ALogin;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.services.SPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screen is made tall enough for the library's lists to lay out rows. */
@Config(qualifiers = "h900dp")
public class FLibraryTest extends BaseTest {

    /** Loads the remote settings as the splash does and opens the library tab. */
    public static AMain openLibrary() {
        // Settings have to be loaded before the activity is built, because AMain is set up right
        // after.
        loadSettings();
        AMain main = Robolectric.buildActivity(AMain.class).setup().get();
        main.findViewById(R.id.tab_library).performClick();
        // Lets the tab switch's fragment transaction and list loads run before the activity is
        // handed back.
        idleFor(100);
        return main;
    }

    public static Fragment shown(AMain main) {
        // Idling first commits pending transactions, so the fragment returned is the one just
        // navigated to.
        idleFor(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The rows' view holders are there once the list has been laid out. */
    public static View row(View screen, int listId, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and that
        // fails here with a NullPointerException. The h900dp qualifier keeps the first rows on
        // screen.
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a row's popup menu through the view and picks an item of it. */
    public static void pick(View row, int buttonId, int itemId) {
        row.findViewById(buttonId).performClick();
        // The shadow records only the most recently shown popup, so this must follow the click
        // that opened it; the idle after it runs the work the item started.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** What the database stand-in holds at path (per user: table + "/" + uid()). */
    public static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand the snapshot out. If idle() does
        // not deliver the callback, the slot stays null and null is returned.
        final DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snap) { out[0] = snap; }
            @Override public void onCancelled(DatabaseError error) {}
        });
        idle();
        return out[0];
    }

    /** Lists SPlayer as running, as the OS would once it was started. */
    public static void playerRunning() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SPlayer.class);
        // Replaces the shadow's whole service list with a single entry for SPlayer, so code that
        // asks the ActivityManager for running services finds the player.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    public static String uid() {
        // Fails with a NullPointerException when nobody is signed in, so every test that uses it
        // calls signInAnonymously first.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static VideoBean video(String id) {
        // The title is "Song " plus the id, so video("v1") is titled "Song v1", the text the tests
        // compare against.
        return new VideoBean(id, "Song " + id, "http://x/" + id + ".jpg", new ChannelBean());
    }

    @Test
    public void libraryShowsOwnPlaylistsHistoryAndLinks() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        Bridge.addPlaylist(new Playlist("Road trip"));
        Bridge.addVideoHistory(video("v1"));
        AMain main = openLibrary();

        View v = shown(main).getView();
        RecyclerView playlists = v.findViewById(R.id.list_playlists);
        assertEquals(View.VISIBLE, playlists.getVisibility());
        assertEquals("Road trip", ((TextView) row(v, R.id.list_playlists, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Song v1", ((TextView) row(v, R.id.list, 0).findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.login_cont).getVisibility());

        int[] links = {R.id.playlists, R.id.favorites, R.id.history, R.id.settings};
        Class<?>[] screens = {FPlaylists.class, FFavorites.class, FHistory.class, FSettings.class};
        // Each link is clicked, its screen is checked against the class at the same index, and
        // back returns to FLibrary before the next one, so links and screens must stay equal in
        // length and order.
        for (int i = 0; i < links.length; i++) {
            v.findViewById(links[i]).performClick();
            assertTrue(screens[i].isInstance(shown(main)));
            main.onBackPressed();
            assertTrue(shown(main) instanceof FLibrary);
        }
        v.findViewById(R.id.login).performClick();
        // The login button starts the ALogin activity instead of replacing the fragment.
        assertEquals(ALogin.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlaylistWithoutCoverTakingARowShowsThePlaceholder() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        Playlist road = new Playlist("Road trip");
        // The first playlist gets a cover, so its row first shows a loaded image instead of the
        // placeholder.
        road.thumb = picture("road");
        Bridge.addPlaylist(road);
        AMain main = openLibrary();
        final View v = shown(main).getView();
        // Waits until the row's drawable no longer comes from the ph_playlist resource, which
        // means the cover has been loaded into it.
        waitFor(() -> shadowOf(((ImageView) row(v, R.id.list_playlists, 0).findViewById(R.id.image)).getDrawable()).getCreatedFromResId() != R.drawable.ph_playlist);

        // A newer playlist without a cover comes first, in the row that showed the other's.
        Bridge.addPlaylist(new Playlist("Empty"));
        idleFor(100);
        View first = row(v, R.id.list_playlists, 0);
        assertEquals("Empty", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The reused row has to reset its image to ph_playlist instead of keeping the previous
        // playlist's cover.
        assertEquals(R.drawable.ph_playlist, shadowOf(((ImageView) first.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }
}
