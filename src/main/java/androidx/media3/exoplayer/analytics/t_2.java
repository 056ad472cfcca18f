/*
 * Forwards an event time, a String and two long values, together with the listener, to one of two
 * methods of the androidx media3 analytics collector chosen by b.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class t_2 implements ListenerSet.Event {
    // Selects which collector method is called.
    public final int b;
    public final AnalyticsListener.EventTime c;
    public final String d;
    public final long f;
    public final long g;

    public t_2(AnalyticsListener.EventTime eventTime, String name, long startTimeMs, long endTimeMs, int kind) {
        this.b = kind;
        this.c = eventTime;
        this.d = name;
        this.f = startTimeMs;
        this.g = endTimeMs;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Kind 0 calls g and any other kind calls O, both with the same argument order, so only b
        // decides which one runs.
        switch (this.b) {
            case 0:
                DefaultAnalyticsCollector.g(this.c, this.d, this.f, this.g, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.O(this.c, this.d, this.f, this.g, (AnalyticsListener) obj);
                return;
        }
    }
}
