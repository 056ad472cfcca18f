/*
 * Wraps a listener callback that carries an event time and two ints. invoke forwards them with the
 * listener to the media3 collector for type 0, and to the ExoPlayer 2 collector for any other
 * type.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

/** Listener event bound to an event time and two ints; {@code b} selects the collector. */
public final class k0_2 implements ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int b;
    public final Object f;
    public final int c;
    public final int d;

    /**
     * The type comes last here but is stored in b. The event time goes to f, and the two ints keep
     * their order in c and d.
     */
    public k0_2(Object eventTime, int first, int second, int type) {
        b = type;
        f = eventTime;
        c = first;
        d = second;
    }

    @Override
    public final void invoke(Object listener) {
        switch (b) {
            case 0:
                DefaultAnalyticsCollector.l0((AnalyticsListener.EventTime) f, c, d, (AnalyticsListener) listener);
                return;
            default:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.B((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) f, c, d, (com.google.android.exoplayer2.analytics.AnalyticsListener) listener);
                return;
        }
    }
}
