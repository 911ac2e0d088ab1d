package com.solmerio.music.controllers;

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

public class DataTest extends BaseTest {

    private final Data data = Data.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void recentsAreKeptOnceNewestFirst() throws Exception {
        data.addVideoRecent(video("a"));
        Thread.sleep(2);
        data.addVideoRecent(video("b"));
        Thread.sleep(2);
        data.addVideoRecent(video("a"));

        assertEquals(Arrays.asList("a", "b"), ids(data.getVideoRecents(0)));
        assertEquals(Arrays.asList("a"), ids(data.getVideoRecents(1)));
    }

    @Test
    public void savedSearchesLatestFiveOrTwoMatchesWithSpacesAsWildcards() {
        for (String q : new String[]{"rock ballads", "pop", "jazz", "indie", "metal", "soul", "pop"}) {
            data.addSearch(q);
        }

        assertEquals(Arrays.asList("pop", "soul", "metal", "indie", "jazz"), queries(data.getSearches("")));
        assertEquals(Arrays.asList("pop", "soul"), queries(data.getSearches("o")));
        assertEquals(Arrays.asList("rock ballads"), queries(data.getSearches("ro ba")));
    }

    @Test
    public void cacheRowIsReplaced() {
        data.addCache("k", "one");
        data.addCache("k", "two");

        assertEquals("two", data.getCache("k").getContent());
        Cursor rows = data.getReadableDatabase().rawQuery("SELECT * FROM cache WHERE key = 'k'", null);
        assertEquals(1, rows.getCount());
        rows.close();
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
