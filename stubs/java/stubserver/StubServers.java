/* Stand-in servers for the web services the app calls (YouTube Data API v3, suggest, genre
   service, the app's backend): in-process HTTP servers that this JVM reaches through its proxy
   settings, so the app keeps its real URLs. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Starts two loopback servers and points this JVM's proxy settings at them: a plain HTTP proxy
 * (http.proxyHost) answering absolute-form requests by their Host, and a tunnel proxy
 * (https.proxyHost) that takes CONNECT www.googleapis.com:443 and then speaks TLS with a
 * certificate made here and trusted through javax.net.ssl.trustStore. Hosts not served answer 404.
 * Recorded state lives in System properties as JDK lists, so it reads the same from every class
 * loader (Robolectric loads its own copy of this class).
 */
public final class StubServers {

    private static final String STARTED = "stubserver.started";
    private static final String YT_HOST = "www.googleapis.com";
    private static final String TRUST_PASSWORD = "stubserver";
    /**
     * Held so the level set on MockWebServer's logger is not lost with a collected logger.
     */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private StubServers() {
    }

    /**
     * Starts the servers once per JVM and sets http(s).proxyHost/Port, http.nonProxyHosts and the
     * javax.net.ssl trust store properties.
     */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            Router router = new Router(Catalogue.load(), apiKeys());
            LOG.setLevel(Level.OFF);
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            MockWebServer plain = new MockWebServer();
            plain.setDispatcher(router);
            plain.start(loopback, 0);

            HeldCertificate cert = new HeldCertificate.Builder()
                    .commonName(YT_HOST)
                    .addSubjectAlternativeName(YT_HOST)
                    .build();
            SSLSocketFactory tls = new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory();
            // Sets up the JDK's TLS tables now: once Robolectric puts its Conscrypt provider
            // first, they fail to initialise (Conscrypt rejects the JDK's binary-field curves).
            tls.createSocket().close();
            MockWebServer tunnel = new MockWebServer();
            tunnel.setDispatcher(router);
            tunnel.useHttps(tls, true);
            tunnel.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            tunnel.start(loopback, 0);

            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry(YT_HOST, cert.certificate());
            File file = new File(System.getProperty("stubserver.dir", "target"), "stubserver-truststore.p12");
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                trust.store(out, TRUST_PASSWORD.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(plain.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(tunnel.getPort()));
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    /**
     * Push tokens the backend was sent, in order, each once.
     */
    public static List<String> backendTokens() {
        return copy(shared("stubserver.backendTokens"));
    }

    /**
     * Every request served, as host + request target, e.g.
     * "www.googleapis.com/youtube/v3/search?&part=snippet&q=rain".
     */
    public static List<String> requests() {
        return copy(shared("stubserver.requests"));
    }

    @SuppressWarnings("unchecked")
    static List<String> shared(String name) {
        System.getProperties().putIfAbsent(name, Collections.synchronizedList(new ArrayList<String>()));
        return (List<String>) System.getProperties().get(name);
    }

    private static List<String> copy(List<String> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=UTF-8")
                .setBody(GSON.toJson(body));
    }

    static MockResponse notFound() {
        return new MockResponse().setResponseCode(404).setBody("Not Found");
    }

    /**
     * The keys the YouTube stand-in accepts: settings.api_keys in remote_config.json.
     */
    private static List<String> apiKeys() {
        JsonObject config = GSON.fromJson(new InputStreamReader(StubServers.class.getClassLoader()
                .getResourceAsStream("remote_config.json"), StandardCharsets.UTF_8), JsonObject.class);
        List<String> keys = new ArrayList<>();
        for (JsonElement key : config.getAsJsonObject("settings").getAsJsonArray("api_keys")) {
            keys.add(key.getAsString());
        }
        return keys;
    }

    /**
     * Sends each request to the service of its Host. Its peek() makes the tunnel server turn to
     * TLS after the CONNECT (the plain server ignores that policy).
     */
    private static final class Router extends Dispatcher {

        private final YouTube youTube;
        private final Suggest suggest;
        private final GenreService genres;

        Router(Catalogue cat, List<String> keys) {
            youTube = new YouTube(cat, keys);
            suggest = new Suggest(cat);
            genres = new GenreService(cat);
        }

        @Override
        public MockResponse peek() {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String[] line = request.getRequestLine().split(" ");
            if (line[0].equals("CONNECT")) {
                return line[1].equals(YT_HOST + ":443") ? new MockResponse() : notFound();
            }
            String host = request.getHeader("Host").replaceAll(":\\d+$", "");
            String target = line[1].startsWith("/") ? line[1] : line[1].substring(line[1].indexOf('/', line[1].indexOf("://") + 3));
            shared("stubserver.requests").add(host + target);
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = q < 0 ? new HashMap<String, String>() : query(target.substring(q + 1));
            try {
                switch (host) {
                    case YT_HOST:
                        return youTube.answer(path, params);
                    case "suggestqueries.google.com":
                        return suggest.answer(path, params);
                    case "api.genre-service.example":
                        return genres.answer(path, params);
                    case "api0.music-backend.example":
                        return Backend.answer(path, params);
                    default:
                        return notFound();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                return json(500, YouTube.map("error", YouTube.map("code", 500, "message", e.toString())));
            }
        }

        /**
         * Query pairs, URL-decoded; empty pairs (as in "?&a=1") are skipped.
         */
        private static Map<String, String> query(String query) {
            Map<String, String> params = new HashMap<>();
            for (String pair : query.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            return params;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
    }
}
