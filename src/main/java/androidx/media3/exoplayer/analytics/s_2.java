/*
 * Holds a target object, an int and a boolean plus a kind code b, and forwards them either to the
 * gc_2 callback or to one of three player analytics collectors.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import com.applovin.impl.gc_2;
import com.applovin.impl.s0_2;

public final class s_2 implements ListenerSet.Event, gc_2.a_2, com.google.android.exoplayer2.util.ListenerSet.Event, io.bidmachine.media3.common.util.ListenerSet.Event {
    // Selects which of the merged callbacks runs.
    public final int b;
    public final Object f;
    public final int d;
    public final boolean c;

    public s_2(Object target, int index, boolean flag, int kind) {
        this.b = kind;
        this.f = target;
        this.d = index;
        this.c = flag;
    }

    /**
     * Stores the same fields as the constructor above; only the order of the int and boolean
     * parameters differs.
     */
    public s_2(Object target, boolean flag, int index, int kind) {
        this.b = kind;
        this.f = target;
        this.c = flag;
        this.d = index;
    }

    @Override // com.applovin.impl.gc_2.a_2
    public final void a(Object obj) {
        // Ignores b and passes the boolean before the int, the opposite of the collector calls in
        // invoke(); the name is fully qualified because r0_2 in this package is a different class.
        com.applovin.impl.r0_2.y((s0_2.a_2) this.f, this.c, this.d, (s0_2) obj);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Kind 0 calls the androidx media3 collector and kind 2 the exoplayer2 one; case 2 still
        // matches although written after default, so only other kinds reach the bidmachine media3
        // collector.
        switch (this.b) {
            case 0:
                DefaultAnalyticsCollector.L((AnalyticsListener.EventTime) this.f, this.d, this.c, (AnalyticsListener) obj);
                return;
            default:
                io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime = (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.f;
                boolean flag = this.c;
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.O(eventTime, this.d, flag, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
            case 2:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.b((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.f, this.d, this.c, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                return;
        }
    }
}
