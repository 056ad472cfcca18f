// Stand-in for Firebase Analytics, com.google.firebase.analytics.FirebaseAnalytics (Firebase is not served).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance for the app. Records and logs every event and user property it is given; an event
 * gets the default parameters set before it, as Firebase adds them (its own parameters win).
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    /** One logged event. */
    public static final class Event {
        public final String name;
        /** A copy of the parameters; null when none were given. */
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params == null ? null : new Bundle(params);
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static FirebaseAnalytics instance;

    public static final List<Event> events = new ArrayList<>();
    public static final Map<String, String> userProperties = new HashMap<>();
    /** The default parameters of later events; null when none are set. */
    public static Bundle defaultParameters;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Records any name and parameters as given, where Firebase checks names and parameter counts
     * and drops events that break its limits.
     */
    public void logEvent(String name, Bundle params) {
        Event event;
        synchronized (FirebaseAnalytics.class) {
            Bundle merged = params;
            if (defaultParameters != null) {
                merged = new Bundle(defaultParameters);
                if (params != null) {
                    merged.putAll(params);
                }
            }
            event = new Event(name, merged);
            events.add(event);
        }
        Log.i(TAG, "event " + event);
    }

    /** A null bundle removes all default parameters. */
    public void setDefaultEventParameters(Bundle parameters) {
        Log.i(TAG, "default event parameters " + parameters);
        synchronized (FirebaseAnalytics.class) {
            defaultParameters = parameters == null ? null : new Bundle(parameters);
        }
    }

    /** A null value removes the property. */
    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
        synchronized (FirebaseAnalytics.class) {
            if (value == null) {
                userProperties.remove(name);
            } else {
                // Stores any name and value without the length checks Firebase applies to user
                // properties.
                userProperties.put(name, value);
            }
        }
    }

    /** Forgets everything recorded, for tests. */
    public static synchronized void reset() {
        events.clear();
        userProperties.clear();
        defaultParameters = null;
    }
}
