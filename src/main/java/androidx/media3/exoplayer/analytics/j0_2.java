/*
 * Wraps a listener callback that carries an event time, an arbitrary value and a long. invoke
 * passes those three captured values plus the listener to a static collector method: the media3
 * collector for type 0, and the ExoPlayer 2 collector for every other type.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

/** Listener event bound to an event time, a value and a long; {@code b} selects the collector. */
public final class j0_2 implements ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int b;
    public final Object f;
    public final Object c;
    public final long d;

    /**
     * The parameter order differs from the field names: the event time goes to f, the value to c
     * and the long to d.
     */
    public j0_2(Object eventTime, Object payload, long time, int type) {
        b = type;
        f = eventTime;
        c = payload;
        d = time;
    }

    @Override
    public final void invoke(Object listener) {
        switch (b) {
            case 0:
                DefaultAnalyticsCollector.r((AnalyticsListener.EventTime) f, c, d, (AnalyticsListener) listener);
                return;
            default:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.n0((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) f, c, d, (com.google.android.exoplayer2.analytics.AnalyticsListener) listener);
                return;
        }
    }
}
