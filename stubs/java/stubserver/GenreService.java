/* Stand-in server for the genre service (api.genre-service.example/genres.json and
   genre-artists.json): genres and their artists from the catalogue. */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * genres.json gives {"genres":[{"id","name","image"}]}; genre-artists.json?genreid=ID gives
 * {"artists":[{"name","image"}]}, one artist per channel of that genre.
 */
final class GenreService {

    private final Catalogue cat;

    GenreService(Catalogue cat) {
        this.cat = cat;
    }

    MockResponse answer(String path, Map<String, String> q) {
        if (path.equals("/genres.json")) {
            return StubServers.json(200, YouTube.map("genres", cat.genres));
        }
        if (path.equals("/genre-artists.json")) {
            List<Object> artists = new ArrayList<>();
            for (Catalogue.Channel c : cat.channels) {
                if (c.genreId.equals(q.get("genreid"))) {
                    artists.add(YouTube.map("name", c.title, "image", "http://i.ytimg.com/ch/" + c.id + "/mqdefault.jpg"));
                }
            }
            return StubServers.json(200, YouTube.map("artists", artists));
        }
        return StubServers.notFound();
    }
}
