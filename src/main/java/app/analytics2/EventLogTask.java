/*
 * A deferred task that Analytics queues on TaskExecutor. Only type 0 has a case, and any other
 * type does nothing when run.
 */
package app.analytics2;

import com.ixtafen.lib.log.IxtafenLog;

import app.analytics4.AdjustTracker;
import app.sdk.SdkFlags;

/**
 * Runnable chosen by type. Type 0 sends value as an Adjust event name.
 */
public final class EventLogTask implements Runnable {
    public final int type;
    public final String value;

    public EventLogTask(String value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                String eventName = this.value;
                // The Adjust flag is read when the task runs, so an event queued while Adjust is
                // disabled is dropped without being logged.
                if (SdkFlags.isAdjustEnabled()) {
                    IxtafenLog.logEvent("Adjust", eventName);
                    AdjustTracker.trackEvent(eventName);
                    return;
                }
                return;
        }
    }
}
