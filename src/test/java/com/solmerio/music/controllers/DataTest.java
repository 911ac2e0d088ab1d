/*
 * Checks the local SQLite store Data. A video added again to recents is kept once and moved to the
 * front. Saved searches return the latest five, or two matches, where spaces in the query act as
 * wildcards. A cache key keeps a single row that is replaced when written again. Playlist
 * membership is looked up by playlist id. All tests share the instance returned by
 * Data.getInstance.
 */
package com.solmerio.music.controllers;

import android.content.ContentValues;
import android.database.Cursor;

import com.solmerio.music.BaseTest;
import com.solmerio.music.models.Search;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.VideoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataTest extends BaseTest {

    private final Data data = Data.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void recentsAreKeptOnceNewestFirst() throws Exception {
        data.addVideoRecent(video("a"));
        // The pause gives each recent a distinct time, so the newest-first order is well defined.
        Thread.sleep(2);
        data.addVideoRecent(video("b"));
        Thread.sleep(2);
        data.addVideoRecent(video("a"));

        // a was added again last, so it comes first and appears only once.
        assertEquals(Arrays.asList("a", "b"), ids(data.getVideoRecents(0)));
        // With argument 1, only the newest entry, a, is returned.
        assertEquals(Arrays.asList("a"), ids(data.getVideoRecents(1)));
    }

    @Test
    public void savedSearchesLatestFiveOrTwoMatchesWithSpacesAsWildcards() {
        for (String q : new String[]{"rock ballads", "pop", "jazz", "indie", "metal", "soul", "pop"}) {
            data.addSearch(q);
        }

        // Seven adds give six distinct queries; pop added again moves to the front, and only the
        // latest five are kept, so rock ballads is dropped.
        assertEquals(Arrays.asList("pop", "soul", "metal", "indie", "jazz"), queries(data.getSearches("")));
        // pop, soul and rock ballads contain o, but only the two latest are returned.
        assertEquals(Arrays.asList("pop", "soul"), queries(data.getSearches("o")));
        // The space acts as a wildcard, so ro ba matches rock ballads.
        assertEquals(Arrays.asList("rock ballads"), queries(data.getSearches("ro ba")));
    }

    @Test
    public void cacheRowIsReplaced() {
        data.addCache("k", "one");
        data.addCache("k", "two");

        assertEquals("two", data.getCache("k").getContent());
        // Queries the table directly to prove the second write replaced the row instead of adding
        // another.
        Cursor rows = data.getReadableDatabase().rawQuery("SELECT * FROM cache WHERE key = 'k'", null);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void aVideoStoredInAPlaylistIsFoundThereOnly() {
        ContentValues row = new ContentValues();
        // The row is written straight into the videos table with a type and a playlist id,
        // bypassing Data's own add methods.
        row.put("type", 2);
        row.put("id_playlist", 7);
        row.put("id_vid", "a");
        row.put("title", "title a");
        row.put("thumb", "thumb");
        row.put("channel_id", "UC");
        row.put("channel_title", "channel");
        row.put("time_updated", 1);
        data.getWritableDatabase().insert("videos", null, row);

        assertTrue(data.isVideoInPlaylist(7, video("a")));
        assertFalse(data.isVideoInPlaylist(8, video("a")));
        // A row stored for a playlist does not make the same video a favourite.
        assertFalse(data.isVideoFavorite(video("a")));
    }

    private static VideoBean video(String id) {
        return new VideoBean(id, "title " + id, "thumb", new ChannelBean("UC", "thumb", "channel"));
    }

    private static List<String> ids(List<VideoBean> videos) {
        List<String> ids = new ArrayList<>();
        for (VideoBean v : videos) ids.add(v.id);
        return ids;
    }

    private static List<String> queries(List<Search> searches) {
        List<String> queries = new ArrayList<>();
        for (Search s : searches) queries.add(s.getQuery());
        return queries;
    }
}
