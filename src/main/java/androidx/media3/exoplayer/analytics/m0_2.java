/*
 * Delivers an analytics event carrying an int to each listener, calling
 * DefaultAnalyticsCollector.o for kind 0 and DefaultAnalyticsCollector.p for any other kind.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

public final class m0_2 implements ListenerSet.Event {
    public final int d;
    public final int b;
    public final EventTime c;

    /**
     * Arguments arrive as time, value, kind, so callers pass the kind last.
     */
    public m0_2(EventTime time, int index, int kind) {
        this.b = kind;
        this.c = time;
        this.d = index;
    }

    @Override
    public final void invoke(Object listener) {
        if(this.b != 0) {
            DefaultAnalyticsCollector.p(this.c, this.d, ((AnalyticsListener)listener));
            return;
        }
        DefaultAnalyticsCollector.o(this.c, this.d, ((AnalyticsListener)listener));
    }
}
