/*
 * Records every event and user property the trackers send through SdkX. Each one becomes an
 * endpoint-prefixed line in calls, with its parameters at the same index in params.
 */
package app.analytics2;

import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.SdkXComponent;
import com.ixtafen.sdkx.SdkxKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SdkX component the trackers hand their events to (the SdkX API is built, so they route
 * through it); records what it gets. SdkX binds its component once, so every test injects this one.
 */
public final class SdkXRecorder implements SdkXComponent {

    public static final SdkXRecorder INSTANCE = new SdkXRecorder();

    /** "YF level_end", "ADJUST abc", "YF user latest_channel". */
    public final List<String> calls = new ArrayList<>();
    /** The parameters of each call, null for none. */
    public final List<Map<String, Object>> params = new ArrayList<>();

    public static SdkXRecorder inject() {
        // The clears matter because both lists belong to the one shared instance and would
        // otherwise keep entries from earlier tests.
        SdkxKt.injectSdkXComponent(INSTANCE);
        INSTANCE.calls.clear();
        INSTANCE.params.clear();
        return INSTANCE;
    }

    /**
     * Synchronized because trackers can call in from background threads, such as the single
     * executor behind reportAdjust, while the test thread reads the lists.
     */
    @Override
    public synchronized void trackEvent(EventEndPoint endPoint, String event, Map<String, ?> map) {
        calls.add(endPoint + " " + event);
        // The map is copied, so later changes by the caller don't alter what was recorded.
        params.add(map == null ? null : new HashMap<>(map));
    }

    @Override
    public synchronized void setUserProperty(EventEndPoint endPoint, String key, Object value) {
        // A user property becomes a one-entry map, so a null value would still be recorded as the
        // key mapped to null.
        calls.add(endPoint + " user " + key);
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        params.add(map);
    }
}
