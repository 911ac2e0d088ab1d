/* Stand-in server for the app's own backend (Api.URL, api0.music-backend.example): keeps the push
   tokens that Api.sendFirebase sends. */
package stubserver;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Answers /?api=firebase&token=T by keeping T (once) in the shared token list; any other call is
 * unknown here.
 */
final class Backend {

    static MockResponse answer(String path, Map<String, String> q) {
        if (!path.equals("/") || !"firebase".equals(q.get("api")) || q.get("token") == null) {
            return StubServers.notFound();
        }
        List<String> tokens = StubServers.shared("stubserver.backendTokens");
        synchronized (tokens) {
            if (!tokens.contains(q.get("token"))) {
                tokens.add(q.get("token"));
            }
        }
        return StubServers.json(200, YouTube.map("ok", true));
    }
}
