/*
 * Routes analytics events and user properties either to SdkX or to YFDataAgent. In the direct
 * path, they are buffered in static collections while initialized is false and canInitEvent()
 * returns true. YfInitCallback later sets initialized, flushes every buffer and clears them. Event
 * parameter maps are stored by reference in PendingEvent.
 */
package app.analytics4;

import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.SdkxKt;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sdk.AppHolder;
import app.sdk.SdkFlags;

public final class YfTracker {

    /**
     * Events queued in call order; replayed in the same order on init success.
     */
    public static ArrayList<PendingEvent> pendingEvents = new ArrayList<>();
    /**
     * Later putAll calls overwrite earlier values for the same key, so only the last value per key
     * is sent.
     */
    public static HashMap<String, Object> pendingUserSet = new HashMap<>();
    public static HashMap<String, Object> pendingUserSetOnce = new HashMap<>();
    public static HashMap<String, Object> pendingUserAdd = new HashMap<>();

    public static boolean initialized = false;

    /**
     * Under SdkX the event is always forwarded at once, with no buffering.
     */
    public static void trackEvent(String key, Map<String, Object> params) {
        if (SdkFlags.useSdkX()) {
            SdkxKt.getSdkX().trackEvent(EventEndPoint.YF, key, params);
        } else {
            if (initialized || !AppHolder.localConfig.canInitEvent()) {
                YFDataAgent.trackEvents(key, params);
            } else {
                pendingEvents.add(new PendingEvent(key, params));
            }
        }
    }

    /**
     * Under SdkX each entry becomes a separate property call; an empty map sends nothing.
     */
    public static void setUserSet(HashMap<String, Object> map) {
        if (SdkFlags.useSdkX()) {
            for (String key : map.keySet()) {
                Object value = map.get(key);
                SdkxKt.getSdkX().setUserProperty(EventEndPoint.YF, key, value);
            }
        } else {
            if (initialized || !AppHolder.localConfig.canInitEvent()) {
                YFDataAgent.trackUserSet(map);
            } else {
                pendingUserSet.putAll(map);
            }
        }
    }

    /**
     * Holds one deferred event until YfInitCallback replays it.
     */
    public static final class PendingEvent {
        public String name;
        public Map<String, Object> params;

        public PendingEvent(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }
}
