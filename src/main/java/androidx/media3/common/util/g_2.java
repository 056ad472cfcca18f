package androidx.media3.common.util;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/** Runs one of several merged callbacks, chosen by {@code b}. */
public final class g_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;

    public g_2(int i, Object target, Object argument) {
        this.b = i;
        this.c = target;
        this.d = argument;
    }

    @Override
    public final void run() {
        // c holds the target and d the argument, and both are cast to the types the selector
        // names.
        switch (this.b) {
            case 9:
                String eventToken = (String) this.c;
                Map map = (Map) this.d;
                Intrinsics.checkNotNullParameter(eventToken, "$event");
                // Entries with a null value are skipped, and the rest are sent as
                // value.toString(). A null map sends the event with no partner parameters.
                AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                if (map != null) {
                    for (String key : (Iterable<String>) map.keySet()) {
                        Object value = map.get(key);
                        if (value != null) {
                            adjustEvent.addPartnerParameter(key, value.toString());
                        }
                    }
                }
                // The log receives the whole map, including the null-valued entries skipped above.
                // It is written before the event is tracked.
                IxtafenLog.logEvent("adjust", eventToken, map);
                Adjust.trackEvent(adjustEvent);
                return;
        }
    }
}
