// Stand-in for the YF (Yifan) data acquisition SDK's entry point, com.zenratra.sdk.dataacqu.YFDataAgent (not served).
package com.zenratra.sdk.dataacqu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records and logs every event and user property it is given. init reports success to its callback
 * on the main thread once start-up is done, as the SDK does.
 */
public final class YFDataAgent {

    private static final String TAG = "YFDataAgent";

    /** One tracked event. */
    public static final class Event {
        public final String name;
        /** A copy of the properties as given; null when none were given. */
        public final Map<String, Object> properties;

        Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties == null ? null : new LinkedHashMap<>(properties);
        }

        @Override
        public String toString() {
            return name + " " + properties;
        }
    }

    /** Read by callers that check the SDK is bundled. */
    public static int a;
    public static final List<Event> events = new ArrayList<>();
    /** User properties as the SDK keeps them: set overwrites, setOnce keeps the first value, add sums numbers. */
    public static final Map<String, Object> userProperties = new HashMap<>();
    public static boolean initialized;
    public static boolean logSwitch;
    public static String accountId;
    public static String accountType;

    /** The instances made by sharedInstance, by app key. */
    public static final Map<String, YFDataAgent> instances = new HashMap<>();

    /** The app key of a shared instance. */
    public final String appKey;
    /** The events tracked through this instance, apart from the default instance's. */
    public final List<Event> recorded = new ArrayList<>();

    private YFDataAgent(String appKey) {
        this.appKey = appKey;
    }

    /** A second instance that reports to the app named by appKey; one per key. */
    public static synchronized YFDataAgent sharedInstance(String appKey) {
        YFDataAgent agent = instances.get(appKey);
        if (agent == null) {
            agent = new YFDataAgent(appKey);
            instances.put(appKey, agent);
        }
        return agent;
    }

    public void event(String name, Map<String, Object> properties) {
        Event event = new Event(name, properties);
        Log.i(TAG, "event (" + appKey + ") " + event);
        synchronized (recorded) {
            recorded.add(event);
        }
    }

    /** An event with JSON properties, recorded as event() records it. */
    public void trackEvent(String name, JSONObject properties) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, properties.opt(key));
        }
        event(name, map);
    }

    /**
     * The stand-in's own version, shown where the app lists its libraries.
     */
    public String getVersion() {
        return "stand-in";
    }

    public static synchronized void init(Context context, AcquInitCallBack callback) {
        Log.i(TAG, "init");
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (YFDataAgent.class) {
                initialized = true;
            }
            callback.onInitSuccess();
        });
    }

    public static synchronized void setLogSwitch(boolean enabled) {
        logSwitch = enabled;
    }

    public static synchronized void setLoginAccount(String id, String type) {
        Log.i(TAG, "login account " + id + " (" + type + ")");
        accountId = id;
        accountType = type;
    }

    public static synchronized void trackEvents(String name, Map<String, Object> properties) {
        Event event = new Event(name, properties);
        Log.i(TAG, "event " + event);
        events.add(event);
    }

    public static synchronized void trackUserSet(Map<String, Object> properties) {
        Log.i(TAG, "user set " + properties);
        userProperties.putAll(properties);
    }

    public static synchronized void trackUserSetOnce(Map<String, Object> properties) {
        Log.i(TAG, "user set once " + properties);
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            if (!userProperties.containsKey(entry.getKey())) {
                userProperties.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static synchronized void trackUserAdd(Map<String, Object> properties) {
        Log.i(TAG, "user add " + properties);
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            Object old = userProperties.get(entry.getKey());
            Object value = entry.getValue();
            if (old instanceof Number && value instanceof Number) {
                userProperties.put(entry.getKey(), ((Number) old).doubleValue() + ((Number) value).doubleValue());
            } else {
                userProperties.put(entry.getKey(), value);
            }
        }
    }

    /** Forgets everything recorded, for tests. */
    public static synchronized void reset() {
        events.clear();
        userProperties.clear();
        initialized = false;
        logSwitch = false;
        accountId = null;
        accountType = null;
    }
}
