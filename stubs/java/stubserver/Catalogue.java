/* Data of the stand-in servers for the web services the app calls (YouTube Data API, suggest,
   genre service): the catalogue of genres, channels, playlists and videos in catalogue.json. */
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The catalogue read from catalogue.json on the classpath. A video without regions can be watched
 * everywhere; the order of the videos is their popularity, most popular first.
 */
final class Catalogue {

    static final class Genre {
        String id, name, image;
    }

    static final class Channel {
        String id, title, genreId, description;
    }

    static final class Playlist {
        String id, title, channelId, description;
        List<String> items;
    }

    static final class Video {
        String id, title, channelId, categoryId, description, publishedAt;
        List<String> regions;

        boolean inRegion(String region) {
            return region == null || regions == null || regions.contains(region);
        }
    }

    List<Genre> genres;
    List<Channel> channels;
    List<Playlist> playlists;
    List<Video> videos;

    static Catalogue load() {
        return new Gson().fromJson(new InputStreamReader(Catalogue.class.getClassLoader()
                .getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8), Catalogue.class);
    }

    Channel channel(String id) {
        for (Channel c : channels) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Video video(String id) {
        for (Video v : videos) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    Playlist playlist(String id) {
        for (Playlist p : playlists) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }
}
