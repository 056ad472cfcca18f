/*
 * Delivers an analytics event carrying an Exception, calling DefaultAnalyticsCollector.S for kind
 * 0 and DefaultAnalyticsCollector.h for every other kind.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

public final class n_2 implements ListenerSet.Event {
    public final Exception d;
    public final int b;
    public final EventTime c;

    /**
     * The exception reference is stored and passed on as given, so a null error reaches the
     * collector as null.
     */
    public n_2(EventTime time, Exception error, int kind) {
        this.b = kind;
        this.c = time;
        this.d = error;
    }

    @Override
    public final void invoke(Object listener) {
        switch(this.b) {
            case 0: {
                DefaultAnalyticsCollector.S(this.c, this.d, ((AnalyticsListener)listener));
                return;
            }
            default: {
                DefaultAnalyticsCollector.h(this.c, this.d, ((AnalyticsListener)listener));
            }
        }
    }
}
