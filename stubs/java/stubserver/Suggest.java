/* Stand-in server for the suggest service (suggestqueries.google.com/complete/search,
   client=firefox): query suggestions computed from the catalogue. */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * Answers ["q", [terms]]: up to 10 lower-case channel, playlist and video titles (without their
 * bracketed parts) that start with q, then those with a later word starting with it.
 */
final class Suggest {

    private final List<String> terms = new ArrayList<>();

    Suggest(Catalogue cat) {
        for (Catalogue.Channel c : cat.channels) {
            terms.add(c.title);
        }
        for (Catalogue.Playlist p : cat.playlists) {
            terms.add(p.title);
        }
        for (Catalogue.Video v : cat.videos) {
            terms.add(v.title.replaceAll("\\(.*?\\)|\\[.*?]", "").trim());
        }
    }

    MockResponse answer(String path, Map<String, String> q) {
        if (!path.equals("/complete/search")) {
            return StubServers.notFound();
        }
        String query = q.containsKey("q") ? q.get("q") : "";
        String p = query.trim().toLowerCase(Locale.ROOT);
        Set<String> first = new LinkedHashSet<>();
        Set<String> then = new LinkedHashSet<>();
        for (String t : terms) {
            String term = t.toLowerCase(Locale.ROOT);
            if (p.isEmpty()) {
                break;
            } else if (term.startsWith(p)) {
                first.add(term);
            } else if (term.contains(" " + p)) {
                then.add(term);
            }
        }
        first.addAll(then);
        List<String> list = new ArrayList<>(first);
        return StubServers.json(200, Arrays.asList(query, list.subList(0, Math.min(10, list.size()))));
    }
}
