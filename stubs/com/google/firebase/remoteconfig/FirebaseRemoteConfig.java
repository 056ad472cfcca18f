// Stand-in for Firebase Remote Config, com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase is not served).
// Its backend is the local server (stubs/server RemoteConfigEndpoints), found through the "ixtafen.server" setting.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One instance for the app. fetch asks the backend for the parameter values, activate makes the fetched ones
 * the active ones; a key answers its active value (source remote), else the default the app gave with
 * setDefaultsAsync, else the static "". Every task is complete at once (the fetch is done before it returns).
 */
public final class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    /** The values fetched and not yet activated; null when there are none. */
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** A new start of the app: nothing fetched, active or given as default. */
    public static synchronized void reset() {
        instance = null;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Only logged: fetch below always asks the backend, while Firebase serves its cached
        // values until the minimum interval has passed.
        Log.i(TAG, "settings: minimum fetch interval " + settings.getMinimumFetchIntervalInSeconds() + " s");
        return Tasks.forResult(null);
    }

    /**
     * Values are kept as their text, as Firebase does.
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        synchronized (this.defaults) {
            this.defaults.clear();
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    /** The backend's answer {"entries": {key: value}, "state"} is kept for activate; it fails without a backend. */
    public Task<Void> fetch() {
        String server = System.getProperty("ixtafen.server");
        if (server == null) {
            Log.i(TAG, "fetch: no backend (ixtafen.server is not set)");
            // A plain IOException here; Firebase's fetch fails with a subclass of
            // FirebaseRemoteConfigException.
            return Tasks.forException(new IOException("no Remote Config backend"));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server
                    + "/v1/projects/-/namespaces/firebase:fetch").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                // An empty body, where Firebase's request carries the app instance, package,
                // language and other device details.
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                throw new IOException("fetch answered " + connection.getResponseCode());
            }
            JSONObject entries;
            try (InputStream in = connection.getInputStream()) {
                entries = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("entries");
            }
            Map<String, String> values = new HashMap<>();
            // The answer's "state" is ignored, so one without entries activates as an empty
            // config; Firebase keeps the values in use when the state is NO_CHANGE.
            Iterator<String> keys = entries == null ? null : entries.keys();
            while (keys != null && keys.hasNext()) {
                String key = keys.next();
                values.put(key, entries.getString(key));
            }
            synchronized (this) {
                fetched = values;
            }
            Log.i(TAG, "fetch: " + values.keySet());
            return Tasks.forResult(null);
        } catch (Exception e) {
            Log.i(TAG, "fetch failed: " + e);
            return Tasks.forException(e);
        }
    }

    /**
     * True when a fetched config became the active one, false when there was none new.
     */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch();
        return fetch.isSuccessful() ? activate() : Tasks.forException(fetch.getException());
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value;
        synchronized (this) {
            value = active.get(key);
        }
        if (value != null) {
            return new Value(value, VALUE_SOURCE_REMOTE);
        }
        synchronized (defaults) {
            value = defaults.get(key);
        }
        return value == null ? new Value("", VALUE_SOURCE_STATIC) : new Value(value, VALUE_SOURCE_DEFAULT);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    /**
     * A static value reads as "", 0 or false; another one is parsed as Firebase does.
     */
    private static final class Value implements FirebaseRemoteConfigValue {
        private final String value;
        private final int source;

        Value(String value, int source) {
            this.value = value;
            this.source = source;
        }

        @Override
        public String asString() {
            return value;
        }

        @Override
        public long asLong() {
            if (source == VALUE_SOURCE_STATIC) {
                return 0L;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
            }
        }

        @Override
        public double asDouble() {
            if (source == VALUE_SOURCE_STATIC) {
                return 0.0;
            }
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a double.", e);
            }
        }

        @Override
        public boolean asBoolean() {
            if (source == VALUE_SOURCE_STATIC) {
                return false;
            }
            String text = value.trim();
            if (text.matches("(?i)1|true|t|yes|y|on")) {
                return true;
            }
            if (text.matches("(?i)0|false|f|no|n|off|")) {
                return false;
            }
            throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
        }

        @Override
        public int getSource() {
            return source;
        }
    }
}
