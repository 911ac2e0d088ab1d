/* Stand-in for Firebase Remote Config: the parameters come from remote_config.json on the
 * classpath instead of the service. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * remote_config.json is one JSON object of parameters; a parameter whose value is an object or
 * array is read as that value's JSON text.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Accepted; see FirebaseRemoteConfigSettings. */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Reads remote_config.json each time (there is no cache to expire); the task fails when it is
     * missing or is not a JSON object.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // The file is read synchronously, so the task is already complete when returned.
        // Firebase's fetch completes later, after a network call.
        InputStream in = getClass().getClassLoader().getResourceAsStream("remote_config.json");
        if (in == null) {
            return Tasks.forException(new IOException("remote_config.json not found"));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                values.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            fetched = values;
            return Tasks.forResult(null);
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Makes the last fetched values current; false when nothing new was fetched.
     */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /** The current value, "" when the parameter is missing. */
    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
