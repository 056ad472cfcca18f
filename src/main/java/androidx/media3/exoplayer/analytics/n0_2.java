/*
 * Pairs one object with a boolean and forwards both, either through a to r0_2.S or through invoke
 * to a media3 analytics listener. The type of c depends on which method will be called: s0_2.a_2
 * for a and EventTime for invoke.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

import com.applovin.impl.gc_2;
import com.applovin.impl.s0_2;

public final class n0_2 implements ListenerSet.Event, gc_2.a_2 {
    public final boolean b;
    public final Object c;

    public n0_2(Object target, boolean flag) {
        this.c = target;
        this.b = flag;
    }

    @Override
    public final void a(Object listener) {
        com.applovin.impl.r0_2.S(((s0_2.a_2)this.c), this.b, ((s0_2)listener));
    }

    @Override
    public final void invoke(Object listener) {
        DefaultAnalyticsCollector.i(((EventTime)this.c), this.b, ((AnalyticsListener)listener));
    }
}
