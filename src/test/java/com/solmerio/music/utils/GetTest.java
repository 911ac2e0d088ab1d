package com.solmerio.music.utils;

import com.solmerio.music.BaseTest;
import com.solmerio.music.controllers.Data;
import com.solmerio.music.listeners.L;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetTest extends BaseTest {

    private static final String VIDEOS = "https://www.googleapis.com/youtube/v3/videos";

    @Test
    public void cacheServesFreshAnswersRefetchesExpiredOnesAndKeepsErrorsOut() throws Exception {
        // Later checks compare against these counts, so requests made earlier in the run don't
        // matter.
        int before1 = requests("amberlane01"), before2 = requests("amberlane02");
        // Fresh: a second call with another (excluded) key is answered from the cache.
        String first = fetch("amberlane01", "stub-key-1");
        assertTrue(first.contains("\"id\":\"amberlane01\""));
        assertEquals(first, fetch("amberlane01", "stub-key-2"));
        // One request for both calls: the second came from the cache.
        assertEquals(before1 + 1, requests("amberlane01"));

        // Expired: once the period has passed (the stored date set back) the request goes out again.
        Data.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("UPDATE cache SET date = date - 61000");
        fetch("amberlane01", "stub-key-1");
        assertEquals(before1 + 2, requests("amberlane01"));

        // An "error" answer is reported through onError and not cached.
        assertTrue(fetch("amberlane02", "bad-key").startsWith("onError "));
        assertTrue(fetch("amberlane02", "stub-key-1").contains("\"id\":\"amberlane02\""));
        // Two requests: the error answer was not stored, so the next call went out.
        assertEquals(before2 + 2, requests("amberlane02"));
    }

    /** One 60-second cached request for a video, the key excluded from the cache key. */
    private static String fetch(String id, String key) throws Exception {
        Get get = new Get("http://unused.example/");
        get.param("part", "snippet");
        get.param("id", id);
        // true keeps the key out of the cache key, so different keys share one entry.
        get.param("key", key, true);
        get.cache(60);
        final String[] answer = new String[1];
        get.go(VIDEOS, String.class, new L<String>() {
            @Override public void onStart() {}
            @Override public void onSuccess(String body) { answer[0] = body; }
            @Override public void onError(String error) { answer[0] = "onError " + error; }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static int requests(String id) {
        int n = 0;
        for (String r : StubServers.requests()) {
            // The trailing & excludes longer ids that start with this one; key must be added after
            // id.
            if (r.contains("/videos?") && r.contains("id=" + id + "&")) n++;
        }
        return n;
    }
}
