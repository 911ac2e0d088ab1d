/*
 * Exercises the DPlaylistAdd naming dialog from the library screen against the Firebase data it
 * writes. One test adds a history video to a new playlist with a blank name and expects a numbered
 * default name: "Playlist 1" first, then "Playlist 2" once one playlist exists. The other test
 * renames a playlist to blank and expects the dialog to stay open and both the stored and listed
 * titles to stay unchanged. read, uid, openLibrary, shown, row and pick are statically imported
 * from FLibraryTest, and titles reads back what the dialog stored.
 */
package com.solmerio.music.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.video.VideoBean;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.solmerio.music.fragments.FLibraryTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h900dp")
public class DPlaylistAddTest extends BaseTest {

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Collects the title of every playlist stored under the signed-in user's node, in the order
     * the snapshot yields its children, or returns an empty list when there are none.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (DataSnapshot ds : read("playlists/" + uid()).getChildren()) {
            titles.add(ds.getValue(Playlist.class).title);
        }
        return titles;
    }

    @Test
    public void blankNameTakesTheSuggestedNumberedName() throws Exception {
        // The playlist writes and reads below are keyed by the signed-in user's id, so a sign-in
        // must come first.
        FirebaseAuth.getInstance().signInAnonymously();
        Bridge.addVideoHistory(video("v1"));
        AMain main = openLibrary();
        View library = shown(main).getView();

        // With no playlists the picker hands over to naming a new one for the video.
        pick(row(library, R.id.list, 0), R.id.iv_more_video_option, R.id.add_to_playlist);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DPlaylistAdd);
        // With the name field empty the button reads Skip, and tapping it still creates the
        // playlist under the suggested name.
        assertEquals("Skip", text(d, R.id.save));
        d.findViewById(R.id.save).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("Added to Playlist 1"));
        DataSnapshot first = read("playlists/" + uid()).getChildren().iterator().next();
        // The new playlist counts one video, and that video is stored under
        // videos_playlists/<uid>/<playlist key>/v1 with its title.
        assertEquals(1, first.getValue(Playlist.class).total);
        assertEquals("Song v1", read("videos_playlists/" + uid() + "/" + first.getKey() + "/v1").getValue(VideoBean.class).title);

        // The count of existing playlists arrives before the tap.
        library.findViewById(R.id.playlists).performClick();
        shown(main).getView().findViewById(R.id.add).performClick();
        idle();
        d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.name);
        // Any text switches the label to Create and clearing it switches back to Skip, so the
        // label follows whether the field is blank.
        name.setText("x");
        assertEquals("Create", text(d, R.id.save));
        name.setText("");
        assertEquals("Skip", text(d, R.id.save));
        d.findViewById(R.id.save).performClick();
        idle();
        // One playlist already exists at this point, so the suggested number is 2.
        assertTrue(titles().contains("Playlist 2"));
    }

    @Test
    public void blankRenameSavesNothing() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        Bridge.addPlaylist(new Playlist("Road trip"));
        AMain main = openLibrary();
        shown(main).getView().findViewById(R.id.playlists).performClick();
        View list = shown(main).getView();
        pick(row(list, R.id.list, 0), R.id.dots, R.id.editar);

        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.name);
        assertEquals("Road trip", name.getText().toString());
        name.setText("");
        // For a rename, a blank name disables save instead of offering Skip, and the Done editor
        // action is ignored as well, so the dialog stays open.
        assertFalse(d.findViewById(R.id.save).isEnabled());
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(d.isShowing());
        // List.toString renders a single stored title as "[Road trip]", which proves that no
        // second playlist was written and that the title was not changed.
        assertEquals("[Road trip]", titles().toString());
        assertEquals("Road trip", ((TextView) row(list, R.id.list, 0).findViewById(R.id.title)).getText().toString());
    }
}
