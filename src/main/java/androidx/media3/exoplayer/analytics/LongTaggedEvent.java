/*
 * Holds a kind, a long timestamp and an untyped payload, and serves two listener systems: the ad
 * SDK callback a and the media3 invoke. Each method casts payload to the event-time type that its
 * own path expects. The payload must therefore match the listener set the instance is handed to,
 * or the cast throws ClassCastException when the event fires.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import com.applovin.impl.gc_2;
import com.applovin.impl.s0_2;

public final class LongTaggedEvent implements ListenerSet.Event, gc_2.a_2 {
    public final int kind;
    public final Object payload;
    public final long timestamp;

    public LongTaggedEvent(int kind, long timestamp, Object payload) {
        this.payload = payload;
        this.kind = kind;
        this.timestamp = timestamp;
    }

    @Override // com.applovin.impl.gc_2.a_2
    public final void a(Object listener) {
        com.applovin.impl.r0_2.Q((s0_2.a_2) this.payload, this.kind, this.timestamp, (s0_2) listener);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object listener) {
        DefaultAnalyticsCollector.b((AnalyticsListener.EventTime) this.payload, this.kind, this.timestamp, (AnalyticsListener) listener);
    }
}
