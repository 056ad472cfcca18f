// Stand-in for the Yifan analytics SDK's YFDataAgent (not served): it records and logs the events it is given.
package com.zenratra.sdk.dataacqu;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class YFDataAgent {

    /** One tracked event. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> properties;

        Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return name + " " + properties;
        }
    }

    /** The events tracked, in order. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private YFDataAgent() {
    }

    public static void trackEvents(String eventName, Map<String, Object> properties) {
        Event event = new Event(eventName, properties == null ? null : new LinkedHashMap<>(properties));
        events.add(event);
        Log.i("YFDataAgent", "event " + event);
    }
}
