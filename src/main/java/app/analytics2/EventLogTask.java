package app.analytics2;

import com.ixtafen.lib.log.IxtafenLog;
import com.inmobi.media.f1_2;

import app.analytics4.AdjustTracker;
import app.sdk.SdkFlags;

/**
 * Runnable chosen by type. Type 0 sends value as an Adjust event name. Any other type passes value
 * to f1_2.b.
 */
public final class EventLogTask implements Runnable {
    public final int type;
    public final String value;

    public EventLogTask(String str, int i) {
        this.type = i;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                String eventName = this.value;
                // With Adjust disabled, the event is dropped without a log line.
                if (SdkFlags.isAdjustEnabled()) {
                    IxtafenLog.logEvent("Adjust", eventName);
                    AdjustTracker.trackEvent(eventName);
                    return;
                }
                return;
            default:
                f1_2.b(this.value);
                return;
        }
    }
}
