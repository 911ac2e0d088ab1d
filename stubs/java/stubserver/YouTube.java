/* Stand-in server for the YouTube Data API v3 (www.googleapis.com/youtube/v3/videos, /search and
   /playlistItems): answers computed from the request over the catalogue. */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Checks the key, then lists videos, search hits or playlist items in the API's JSON shapes. Every
 * list pages by maxResults (default 5, at most 50) and a pageToken "p" + offset.
 */
final class YouTube {

    private static final String NOT_WORD = "[^\\p{L}\\p{N}]+";

    private final Catalogue cat;
    private final List<String> keys;

    YouTube(Catalogue cat, List<String> keys) {
        this.cat = cat;
        this.keys = keys;
    }

    /**
     * The part parameter is ignored here and every item carries only its snippet, unlike the real
     * API, which requires part and returns just the parts it names.
     */
    MockResponse answer(String path, Map<String, String> q) {
        String key = q.get("key");
        if (key == null) {
            return error(403, "The request is missing a valid API key.");
        }
        if (!keys.contains(key)) {
            return error(400, "API key not valid. Please pass a valid API key.");
        }
        switch (path) {
            case "/youtube/v3/videos":
                return videos(q);
            case "/youtube/v3/search":
                return search(q);
            case "/youtube/v3/playlistItems":
                return playlistItems(q);
            default:
                return StubServers.notFound();
        }
    }

    /**
     * Either the videos of a comma list of ids, in that order, or the mostPopular chart of a
     * region (default US), optionally of one category.
     */
    private MockResponse videos(Map<String, String> q) {
        List<Catalogue.Video> found = new ArrayList<>();
        if (q.containsKey("id")) {
            for (String id : q.get("id").split(",")) {
                if (cat.video(id) != null) {
                    found.add(cat.video(id));
                }
            }
        } else {
            // Without id this stub always answers the mostPopular chart and ignores the chart
            // parameter, whereas the real API needs chart, id or another filter to be given.
            String region = q.containsKey("regionCode") ? q.get("regionCode") : "US";
            for (Catalogue.Video v : cat.videos) {
                if (v.inRegion(region) && inCategory(v, q)) {
                    found.add(v);
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (Catalogue.Video v : found) {
            Map<String, Object> snippet = snippet(v);
            snippet.put("categoryId", v.categoryId);
            items.add(map("kind", "youtube#video", "id", v.id, "snippet", snippet));
        }
        return page("youtube#videoListResponse", items, q);
    }

    /**
     * Channels, playlists and videos (as type asks, all three by default) whose title, channel
     * name or description have a word starting with each word of q; relatedToVideoId lists the other videos of that
     * video's channel, then those of its genre.
     */
    private MockResponse search(Map<String, String> q) {
        // Hits come grouped as channels, then playlists, then videos in catalogue order, not
        // ranked by relevance as in the real API.
        String type = q.containsKey("type") ? q.get("type") : "video,channel,playlist";
        String[] words = (q.containsKey("q") ? q.get("q") : "").toLowerCase(Locale.ROOT).split(NOT_WORD);
        String channelId = q.get("channelId");
        List<Object> items = new ArrayList<>();
        if (type.contains("channel")) {
            for (Catalogue.Channel c : cat.channels) {
                if ((channelId == null || c.id.equals(channelId)) && matches(words, c.title, c.description)) {
                    Map<String, Object> s = map("channelId", c.id, "title", c.title, "description", c.description,
                            "thumbnails", thumbnails("ch/" + c.id), "channelTitle", c.title);
                    items.add(hit("channel", "channelId", c.id, s));
                }
            }
        }
        if (type.contains("playlist")) {
            for (Catalogue.Playlist p : cat.playlists) {
                String owner = cat.channel(p.channelId).title;
                if ((channelId == null || p.channelId.equals(channelId)) && matches(words, p.title, p.description, owner)) {
                    Map<String, Object> s = map("channelId", p.channelId, "title", p.title, "description", p.description,
                            "thumbnails", thumbnails("vi/" + p.items.get(0)), "channelTitle", owner);
                    items.add(hit("playlist", "playlistId", p.id, s));
                }
            }
        }
        if (type.contains("video")) {
            for (Catalogue.Video v : q.containsKey("relatedToVideoId") ? related(q.get("relatedToVideoId")) : cat.videos) {
                if ((channelId == null || v.channelId.equals(channelId)) && inCategory(v, q) && v.inRegion(q.get("regionCode"))
                        && matches(words, v.title, v.description, cat.channel(v.channelId).title)) {
                    items.add(hit("video", "videoId", v.id, snippet(v)));
                }
            }
        }
        return page("youtube#searchListResponse", items, q);
    }

    private MockResponse playlistItems(Map<String, String> q) {
        Catalogue.Playlist p = cat.playlist(q.get("playlistId"));
        if (p == null) {
            return error(404, "The playlist identified with the request's playlistId parameter cannot be found.");
        }
        List<Object> items = new ArrayList<>();
        for (String id : p.items) {
            Map<String, Object> s = snippet(cat.video(id));
            s.put("playlistId", p.id);
            s.put("position", items.size());
            s.put("resourceId", map("kind", "youtube#video", "videoId", id));
            items.add(map("kind", "youtube#playlistItem", "id", p.id + "." + id, "snippet", s));
        }
        return page("youtube#playlistItemListResponse", items, q);
    }

    private List<Catalogue.Video> related(String videoId) {
        List<Catalogue.Video> list = new ArrayList<>();
        Catalogue.Video video = cat.video(videoId);
        if (video != null) {
            String genre = cat.channel(video.channelId).genreId;
            for (Catalogue.Video v : cat.videos) {
                if (v != video && v.channelId.equals(video.channelId)) {
                    list.add(v);
                }
            }
            for (Catalogue.Video v : cat.videos) {
                if (!v.channelId.equals(video.channelId) && !genre.isEmpty() && genre.equals(cat.channel(v.channelId).genreId)) {
                    list.add(v);
                }
            }
        }
        return list;
    }

    private static boolean inCategory(Catalogue.Video v, Map<String, String> q) {
        return !q.containsKey("videoCategoryId") || q.get("videoCategoryId").equals(v.categoryId);
    }

    private static boolean matches(String[] words, String... fields) {
        String text = (" " + String.join(" ", fields)).toLowerCase(Locale.ROOT).replaceAll(NOT_WORD, " ");
        for (String w : words) {
            if (!text.contains(" " + w)) {
                return false;
            }
        }
        return true;
    }

    /**
     * One page of items from the offset in pageToken, with nextPageToken while more follow.
     */
    private static MockResponse page(String kind, List<Object> items, Map<String, String> q) {
        int max = Math.min(50, q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5);
        String token = q.get("pageToken");
        // Real page tokens are opaque strings; this stub only accepts "p" followed by an offset
        // into the full list.
        if (token != null && !token.matches("p\\d+")) {
            return error(400, "The request specifies an invalid page token.");
        }
        int from = Math.min(items.size(), token == null ? 0 : Integer.parseInt(token.substring(1)));
        int to = Math.min(items.size(), from + max);
        Map<String, Object> body = map("kind", kind);
        if (to < items.size()) {
            body.put("nextPageToken", "p" + to);
        }
        body.put("items", items.subList(from, to));
        return StubServers.json(200, body);
    }

    private Map<String, Object> snippet(Catalogue.Video v) {
        return map("publishedAt", v.publishedAt, "channelId", v.channelId, "title", v.title,
                "description", v.description, "thumbnails", thumbnails("vi/" + v.id),
                "channelTitle", cat.channel(v.channelId).title);
    }

    private static Map<String, Object> hit(String kind, String idName, String id, Map<String, Object> snippet) {
        return map("kind", "youtube#searchResult", "id", map("kind", "youtube#" + kind, idName, id), "snippet", snippet);
    }

    /**
     * The three sizes the models read (default, medium, high) under http://i.ytimg.com/{path}/.
     */
    static Map<String, Object> thumbnails(String path) {
        String base = "http://i.ytimg.com/" + path + "/";
        return map("default", map("url", base + "default.jpg", "width", 120, "height", 90),
                "medium", map("url", base + "mqdefault.jpg", "width", 320, "height", 180),
                "high", map("url", base + "hqdefault.jpg", "width", 480, "height", 360));
    }

    /**
     * The API's error body; the app only looks for its "error" key.
     */
    private static MockResponse error(int code, String message) {
        // The real error body also carries an errors array and a status; this stub sends only code
        // and message.
        return StubServers.json(code, map("error", map("code", code, "message", message)));
    }

    /**
     * An ordered JSON object from name, value pairs.
     */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
