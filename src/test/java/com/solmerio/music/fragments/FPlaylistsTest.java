/*
 * Walks a user playlist from creation to deletion starting in the library. The playlist is created
 * and renamed through the name dialog, gets a played video from that video's menu through the
 * picker dialog, is opened and played, loses the video, and is deleted after confirmation. After
 * each step the test reads playlists/uid and videos_playlists/uid/key to check the title, total
 * and stored videos. A second test checks that the cover still loads across a garbage collection
 * and that the open list drops a video removed through Bridge directly.
 */
package com.solmerio.music.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Player;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static com.solmerio.music.fragments.FLibraryTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h900dp")
public class FPlaylistsTest extends BaseTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Fills in the latest dialog's name field and saves it. It serves both creating and renaming.
     */
    private static void nameAndSave(String name) {
        idle(); // Butter Knife drops a second click until the looper has run
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.name)).setText(name);
        // The idle after saving lets the database write and the list update land before the caller
        // reads them.
        d.findViewById(R.id.save).performClick();
        idle();
    }

    @Test
    public void createRenameAddVideoOpenPlayRemove() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        Bridge.addVideoHistory(video("v1"));
        AMain main = openLibrary();
        View library = shown(main).getView();

        // Create from the playlists screen, then rename from the row's menu.
        library.findViewById(R.id.playlists).performClick();
        View list = shown(main).getView();
        list.findViewById(R.id.add).performClick();
        nameAndSave("Road trip");
        // Only one playlist exists, so the first child is that playlist; its key is reused for
        // every later path.
        DataSnapshot stored = read("playlists/" + uid()).getChildren().iterator().next();
        assertEquals("Road trip", stored.getValue(Playlist.class).title);
        // The editar item reopens the name dialog, so nameAndSave also performs the rename.
        pick(row(list, R.id.list, 0), R.id.dots, R.id.editar);
        nameAndSave("Night drive");
        assertEquals("Night drive", read("playlists/" + uid() + "/" + stored.getKey()).getValue(Playlist.class).title);
        assertEquals("Night drive", text(row(list, R.id.list, 0), R.id.title));

        // Add a played video to it from the video's menu (DPlaylists).
        main.onBackPressed();
        shown(main);
        pick(row(library, R.id.list, 0), R.id.iv_more_video_option, R.id.add_to_playlist);
        // The picker dialog's list is reached through its root view once idling has laid it out.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        idle();
        row(picker.getRootView(), R.id.list, 0).findViewById(R.id.card).performClick();
        idle();
        // Adding one video raises the playlist's total from 0 to 1.
        assertEquals(1, read("playlists/" + uid() + "/" + stored.getKey()).getValue(Playlist.class).total);
        assertEquals("Song v1", read("videos_playlists/" + uid() + "/" + stored.getKey() + "/v1").getValue(VideoBean.class).title);

        // Open it, play all, remove the video.
        library.findViewById(R.id.playlists).performClick();
        list = shown(main).getView();
        row(list, R.id.list, 0).findViewById(R.id.card).performClick();
        View pl = shown(main).getView();
        assertEquals("Night drive", text(pl, R.id.title));
        // The subtitle is built from the total, giving "1 songs" for one video.
        assertEquals("1 songs", text(pl, R.id.subtitle));
        assertEquals("Song v1", text(row(pl, R.id.list, 0), R.id.tv_video_title));
        ShadowSettings.setCanDrawOverlays(true);
        pl.findViewById(R.id.play_all).performClick();
        idleFor(60);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.solmerio.music.action.PLAY_ALL", play.getAction());
        assertEquals("v1", Player.tmpList.get(0).id);
        // On a video already in this playlist, the add_to_playlist item removes it: afterwards no
        // video entries remain and total falls back to 0.
        pick(row(pl, R.id.list, 0), R.id.iv_more_video_option, R.id.add_to_playlist);
        assertFalse(read("videos_playlists/" + uid()).getChildren().iterator().hasNext());
        assertEquals(0, read("playlists/" + uid() + "/" + stored.getKey()).getValue(Playlist.class).total);

        // Remove the playlist from its row's menu, confirming.
        main.onBackPressed();
        list = shown(main).getView();
        pick(row(list, R.id.list, 0), R.id.dots, R.id.remove);
        // Removing a playlist needs the confirm click; without it nothing is expected to be
        // deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        idle();
        assertNull(read("playlists/" + uid()).getValue(Playlist.class));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void playlistCoverLoadsThoughCollectedAndTheListFollowsItsLastVideoGoingElsewhere() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        AMain main = openLibrary();
        // Bridge.addPlaylist returns the stored playlist, whose key the video is added under.
        Playlist stored = Bridge.addPlaylist(new Playlist("Covers"));
        VideoBean song = video("c1");
        Bridge.addVideoPlaylist(stored, song);
        // The thumbnail is set only on the local object after storing, and Nav.playlist opens the
        // screen with this object.
        stored.thumb = picture("covers");
        Nav.playlist(main, stored);
        main.getSupportFragmentManager().executePendingTransactions();
        // The collection runs while the cover is still loading, and the wait below must still see
        // a drawable.
        System.gc();
        final ImageView cover = shown(main).getView().findViewById(R.id.cover);
        waitFor(() -> cover.getDrawable() != null);

        // Removed as from another device of the same account, the list shows it gone.
        final VideoAdapter videos = (VideoAdapter) ((RecyclerView) shown(main).getView().findViewById(R.id.list)).getAdapter();
        assertEquals(1, videos.getVideos().size());
        // Removing through Bridge, outside the screen, must reach the already open adapter after
        // one idle.
        Bridge.removeVideoPlaylist(stored, song);
        idle();
        assertEquals(0, videos.getVideos().size());
    }
}
