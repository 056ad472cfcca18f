/*
 * Delivers an analytics event carrying a long to either a media3 listener or an ExoPlayer 2
 * listener, chosen by the kind.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class o_2 implements ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event {
    // b selects which callback this instance forwards to
    public final int b;
    public final Object d;
    public final long c;

    public o_2(Object source, long value, int kind) {
        this.b = kind;
        this.d = source;
        this.c = value;
    }

    @Override
    public final void invoke(Object listener) {
        // Any nonzero kind uses the ExoPlayer 2 collector and listener types, while kind 0 uses
        // media3, so d and the listener passed in must match the kind.
        if(this.b != 0) {
            com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.A(((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime)this.d), this.c, ((com.google.android.exoplayer2.analytics.AnalyticsListener)listener));
            return;
        }
        DefaultAnalyticsCollector.h0(((AnalyticsListener.EventTime)this.d), this.c, ((AnalyticsListener)listener));
    }
}
