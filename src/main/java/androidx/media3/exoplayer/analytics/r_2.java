/*
 * Carries a position change to analytics listeners: an event time, an int in c and two position
 * objects are forwarded, together with the listener, to the collector that b picks.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class r_2 implements ListenerSet.Event, io.bidmachine.media3.common.util.ListenerSet.Event {
    // Selects which collector is notified.
    public final int b;
    public final Object d;
    public final int c;
    public final Object f;
    public final Object g;

    public r_2(Object eventTime, int reason, Object oldPosition, Object newPosition, int kind) {
        this.b = kind;
        this.d = eventTime;
        this.c = reason;
        this.f = oldPosition;
        this.g = newPosition;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Kind 0 uses the androidx media3 types and collector method x; any other kind needs the
        // bidmachine media3 event time and PositionInfo types and calls collector method e, with
        // the same argument order.
        switch (this.b) {
            case 0:
                DefaultAnalyticsCollector.x((AnalyticsListener.EventTime) this.d, this.c, (Player.PositionInfo) this.f, (Player.PositionInfo) this.g, (AnalyticsListener) obj);
                return;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.e((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.d, this.c, (io.bidmachine.media3.common.Player.PositionInfo) this.f, (io.bidmachine.media3.common.Player.PositionInfo) this.g, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
        }
    }
}
