/*
 * Tests the search tab: voice input, typed queries completed from saved searches and the suggest
 * service, the only-music preference, and the order of saved searches after clearing. The requests
 * the app sends are inspected through StubServers.requests(), and the results list is checked by
 * item view types and row titles. A second test checks that when no activity can handle the speech
 * intent, a toast is shown and the music volume is left unchanged.
 */
package com.solmerio.music.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.utils.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSearchTest extends BaseTest {

    /**
     * Assigned by start() before any view lookup.
     */
    private AMain main;

    @Test
    public void voiceTypedAndSuggestedSearchesShowResultsAndAreSaved() throws Exception {
        start();
        main.findViewById(R.id.tab_search).performClick();
        idleFor(100);
        final EditText query = main.findViewById(R.id.query);
        final RecyclerView searches = main.findViewById(R.id.list_searches);
        final RecyclerView videos = main.findViewById(R.id.list_videos);
        assertEquals(main.getString(R.string.ph_search_music), query.getHint().toString());
        // No searches have been saved yet, so the saved list starts empty.
        assertEquals(0, searches.getAdapter().getItemCount());

        // Voice input: the recogniser's first result is searched, as music only by default.
        main.findViewById(R.id.speech).performClick();
        Intent speech = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The recogniser returns two candidates; only the first, "harbor", is expected in the
        // query and in the request.
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("harbor", "arbor"))));
        waitFor(() -> ((VideoAdapter) videos.getAdapter()).getVideos().size() > 0);
        assertEquals("harbor", query.getText().toString());
        // A music-only search restricts the request to videos in category 10.
        assertTrue(lastSearch().contains("q=harbor") && lastSearch().contains("&type=video&videoCategoryId=10"));
        // Music-only results contain no channel strip and no playlist strip.
        assertEquals(0, types(videos).stream().filter(t -> t == VideoAdapter.TYPE_SUGGEST_LIST || t == VideoAdapter.TYPE_PLAYLIST).count());

        // The only-music switch off (as in settings): the hint and the next search change.
        Pref.ins(main).setSearchOnlyMusic(false);
        // Leaving the tab and coming back makes the screen read the changed preference, so the
        // hint switches to the video wording.
        main.findViewById(R.id.tab_home).performClick();
        idleFor(100);
        main.findViewById(R.id.tab_search).performClick();
        idleFor(100);
        assertEquals(main.getString(R.string.ph_search_video), query.getHint().toString());

        // Typing shows matching saved searches first, then the suggest service's terms.
        query.setText("ha");
        // More than one item means the saved "harbor" plus at least one term from the suggest
        // service.
        waitFor(() -> searches.getAdapter().getItemCount() > 1);
        idle();
        // The saved search comes first, and "sky harbor" comes from the suggest service.
        assertEquals(Arrays.asList("harbor", "sky harbor"), texts(searches).subList(0, 2));

        query.setText("northwind");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ((VideoAdapter) videos.getAdapter()).getVideos().size() == 32);
        idle();
        // With only-music off, the search asks for videos, channels and playlists together, with
        // the commas URL-encoded.
        assertTrue(lastSearch().contains("type=video%2Cchannel%2Cplaylist"));
        // Row 2 holds the channels strip and row 6 the playlists strip, each titled by its string
        // resource.
        assertEquals(VideoAdapter.TYPE_SUGGEST_LIST, (int) types(videos).get(2));
        assertEquals(VideoAdapter.TYPE_PLAYLIST, (int) types(videos).get(6));
        assertEquals(main.getString(R.string.channels), rowTitle(videos, 2));
        assertEquals(main.getString(R.string.playlists), rowTitle(videos, 6));

        main.findViewById(R.id.clear).performClick();
        idle();
        // After clearing, the saved searches are listed most recent first: northwind, then harbor.
        assertEquals(Arrays.asList("northwind", "harbor"), texts(searches));
    }

    @Test
    public void voiceInputWithoutARecognizerWarnsAndLeavesTheVolume() throws Exception {
        start();
        main.findViewById(R.id.tab_search).performClick();
        idleFor(100);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 7 so the test can show that the failed voice request leaves it at
        // 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // With activity checking on, starting an intent that no activity resolves throws, which is
        // how a device without a recogniser is simulated.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.speech).performClick();
        assertEquals(main.getString(R.string.device_not_support_feature), ShadowToast.getTextOfLatestToast());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void start() {
        loadSettings();
        main = Robolectric.buildActivity(AMain.class).setup().get();
        idleFor(100);
    }

    /**
     * Returns the last recorded search request, or null if no search was sent.
     */
    private static String lastSearch() {
        String last = null;
        for (String r : StubServers.requests()) {
            if (r.contains("/youtube/v3/search?")) last = r;
        }
        return last;
    }

    /**
     * Collects the view type of every adapter position without binding any rows.
     */
    private static List<Integer> types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        return types;
    }

    /**
     * Scrolls first so the row at position is bound before its title is read.
     */
    private static String rowTitle(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Each position is scrolled to and bound before its text is read, since rows off screen have
     * no view holder.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.query)).getText().toString());
        }
        return texts;
    }
}
