/*
 * Builds HTTP requests for a music app against three kinds of source: a backend at URL, the
 * YouTube Data API v3 video, search and playlistItems endpoints, a query-suggestion service, and a
 * genre service. Every public request method follows one order on the single Get held by the
 * singleton: it sets query parameters with param, sets a cache lifetime with cache, then calls go
 * with an endpoint, a response class and a listener. Most methods wrap the caller's L in an inner
 * L that forwards onStart and onError unchanged and turns the parsed response into model objects
 * before calling onSuccess. Because all methods share one Get, a request's parameters are set on
 * the same object any other request uses.
 */
package com.solmerio.music.controllers;

import android.util.Log;

import com.solmerio.music.listeners.L;
import com.solmerio.music.models.Artist;
import com.solmerio.music.models.Genre;
import com.solmerio.music.models.Search;
import com.solmerio.music.models.yt.PlaylistVideo;
import com.solmerio.music.models.yt.PopularVideo;
import com.solmerio.music.models.yt.SearchVideo;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Developer;
import com.solmerio.music.utils.Get;
import com.solmerio.music.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Api {

    /**
     * Base address handed to the shared Get; every method except sendFirebase passes its own
     * absolute URL to go instead.
     */
    private static final String URL = "http://api0.music-backend.example/";

    private static Api instance;
    /**
     * The one Get behind every request of this Api instance; it is replaced only when newInstance
     * creates a new Api.
     */
    private final Get get = new Get(URL);

    private Api() {
    }

    /**
     * Creates the Api lazily on first use; later calls return the same object, and so the same
     * Get, until newInstance replaces it.
     */
    public static Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    /**
     * Always builds a fresh Api, and so a fresh Get, and makes it the instance that later
     * getInstance calls return.
     */
    public static Api newInstance() {
        instance = new Api();
        return instance;
    }

    /**
     * Sends the token to the backend's "firebase" call with the no-argument go, so no listener
     * hears the result.
     */
    public void sendFirebase(String token) {
        get.api("firebase");
        get.param("token", token);
        get.go();
    }

    /**
     * Requests the mostPopular video chart for region iso with up to limit results, and hands the
     * caller a list of VideoBean built by VideoBean.getListFromResource.
     */
    public void getPopular(String iso, int limit, final L<List<VideoBean>> callback) {
        get.param("chart", "mostPopular");
        get.param("videoCategoryId", 10);
        get.param("regionCode", iso);
        get.param("part", "snippet");
        get.param("maxResults", limit);
        get.param("key", Developer.getYTKey(), true);
        // 604800 is seven times the 86400 that getNews uses, and 2592000 elsewhere is thirty times
        // it.
        get.cache(604800);

        get.go("https://www.googleapis.com/youtube/v3/videos", PopularVideo.class, new L<PopularVideo>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PopularVideo popularVideo) {
                callback.onSuccess(VideoBean.getListFromResource(popularVideo));
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

        });
    }

    /**
     * Looks up one video by id on the same videos endpoint as getPopular and hands only the first
     * mapped item to the caller.
     */
    public void getByID(String id, final L<VideoBean> callback) {
        get.param("part", "snippet");
        get.param("id", id);
        get.param("key", Developer.getYTKey(), true);
        get.cache(2592000);

        get.go("https://www.googleapis.com/youtube/v3/videos", PopularVideo.class, new L<PopularVideo>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PopularVideo popularVideo) {

                List<VideoBean> items = VideoBean.getListFromResource(popularVideo);
                if (items.size() > 0) {
                    callback.onSuccess(items.get(0));
                } else {
                    // This calls the inner listener's own onError, which forwards to the caller,
                    // so an id with no match shows up as an error with an empty message.
                    onError("");
                }

            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

        });
    }

    /**
     * Searches for ten videos in the region that Util.getISO returns, with no query term.
     */
    public void getNews(final L<List<VideoBean>> callback) {
        get.param("part", "snippet");
        get.param("maxResults", 10);
        get.param("type", "video");
        get.param("regionCode", Util.getISO());
        get.param("videoCategoryId", 10);
        get.param("key", Developer.getYTKey(), true);
        get.cache(86400);

        get.go("https://www.googleapis.com/youtube/v3/search", SearchVideo.class, new L<SearchVideo>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(SearchVideo searchVideo) {
                callback.onSuccess(VideoBean.getListFromResource(searchVideo));
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

        });
    }

    /**
     * Asks the search endpoint for up to 20 videos related to videoId.
     */
    public void getSuggests(String videoId, final L<List<VideoBean>> callback) {
        get.param("relatedToVideoId", videoId);
        get.param("part", "snippet");
        get.param("maxResults", 20);
        get.param("type", "video");
        get.param("key", Developer.getYTKey(), true);
        get.cache(604800);

        get.go("https://www.googleapis.com/youtube/v3/search", SearchVideo.class, new L<SearchVideo>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(SearchVideo sv) {
                // A missing response or missing items list is reported as an error with an empty
                // message rather than as an empty list.
                if (sv != null && sv.items != null) {
                    callback.onSuccess(VideoBean.getListFromResource(sv));
                } else {
                    onError("");
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

        });
    }

    /**
     * Unlike the list-mapping methods, this passes the caller's listener straight to go, so the
     * caller receives the whole SearchVideo. A null pageToken leaves the parameter out, which asks
     * for the first page.
     */
    public void search(String q, String pageToken, boolean onlyMusic, final L<SearchVideo> callback) {
        get.param("part", "snippet");
        get.param("maxResults", 50);
        get.param("q", q);
        get.param("regionCode", Util.getISO());
        // With onlyMusic set, results are limited to videos in the same category id as getPopular
        // and getNews; otherwise videos, channels and playlists all come back.
        if (onlyMusic) {
            get.param("type", "video");
            get.param("videoCategoryId", 10);
        } else {
            get.param("type", "video,channel,playlist");
        }
        if (pageToken != null) {
            get.param("pageToken", pageToken);
        }
        get.param("key", Developer.getYTKey(), true);
        get.cache(604800);

        get.go("https://www.googleapis.com/youtube/v3/search", SearchVideo.class, callback);
    }

    /**
     * Lists up to 30 videos of one channel, one page per call, and hands back the raw SearchVideo.
     */
    public void videosChannel(String channelId, String pageToken, final L<SearchVideo> callback) {
        get.param("part", "snippet");
        get.param("maxResults", 30);
        get.param("channelId", channelId);
        get.param("type", "video");
        if (pageToken != null) {
            get.param("pageToken", pageToken);
        }
        get.param("key", Developer.getYTKey(), true);
        get.cache(86400);

        get.go("https://www.googleapis.com/youtube/v3/search", SearchVideo.class, callback);
    }

    /**
     * Lists up to 30 items of one playlist from playlistItems, one page per call, and hands back
     * the raw PlaylistVideo.
     */
    public void videosPlaylist(String playlistId, String pageToken, final L<PlaylistVideo> callback) {
        get.param("part", "snippet");
        get.param("maxResults", 30);
        get.param("playlistId", playlistId);
        if (pageToken != null) {
            get.param("pageToken", pageToken);
        }
        get.param("key", Developer.getYTKey(), true);
        get.cache(604800);

        get.go("https://www.googleapis.com/youtube/v3/playlistItems", PlaylistVideo.class, callback);
    }

    /**
     * Fetches query suggestions as plain text, without the API key, and parses them here into
     * Search items.
     */
    public void autocomplete(String q, final L<List<Search>> callback) {
        get.param("client", "firefox");
        get.param("ds", "yt");
        get.param("q", q);
        get.cache(2592000);

        get.go("http://suggestqueries.google.com/complete/search", String.class, new L<String>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(String json) {
                // A parse failure is reported through onError.
                try {
                    List<Search> list = new ArrayList<>();
                    JSONArray jdata = new JSONArray(json);
                    // The body is read as a JSON array whose element 1 is an array of strings. For
                    // example, ["abc",["abc song","abc live"]] yields two Search items; any other
                    // shape throws and reaches callback.onError.
                    JSONArray terms = jdata.getJSONArray(1);
                    for (int i = 0; i < terms.length(); i++) {
                        String term = terms.getString(i);
                        list.add(new Search(term, true));
                        Log.i("ACS.Api", "term: " + term);
                    }
                    callback.onSuccess(list);
                } catch (Exception e) {
                    callback.onError(e.getMessage());
                }
                // Runs after the try block, so the raw body is logged whether parsing succeeded or
                // failed.
                Log.i("ACS.Api", json);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

        });
    }

    /**
     * Fetches the genre list with only a cache lifetime set and unwraps the Genres container into
     * a plain list.
     */
    public void getGenres(final L<List<Genre>> callback) {
        get.cache(2592000);

        get.go("http://api.genre-service.example/genres.json", Genre.Genres.class, new L<Genre.Genres>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Genre.Genres items) {
                callback.onSuccess(items.getGenres());
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

        });
    }

    /**
     * Fetches the artists of the genre with the given id and unwraps the Artists container into a
     * plain list.
     */
    public void getArtists(String id, final L<List<Artist>> callback) {
        get.param("genreid", id);
        get.cache(2592000);

        get.go("http://api.genre-service.example/genre-artists.json", Artist.Artists.class, new L<Artist.Artists>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Artist.Artists items) {
                callback.onSuccess(items.getArtists());
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

        });
    }

}
