/*
 * Listener event carrying an event time, a boolean and an int. Selector 0 delivers them to this
 * package's collector, and any other value to the exoplayer2 collector. Both targets take the int
 * before the boolean, the reverse of the constructor's order.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class FlagIntEventInvoker implements ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int selector;
    public final Object eventTime;
    public final boolean flag;
    public final int index;

    /**
     * The selector is the last argument. Values are not checked here, so a wrongly typed event
     * time only fails when invoke casts it.
     */
    public FlagIntEventInvoker(Object eventTime, boolean flag, int index, int selector) {
        this.selector = selector;
        this.eventTime = eventTime;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public void invoke(Object listener) {
        switch (selector) {
            case 0:
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.eventTime;
                DefaultAnalyticsCollector.a(eventTime, index, flag, (AnalyticsListener) listener);
                return;
            default:
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime2 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.eventTime;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.c0(eventTime2, index, flag, (com.google.android.exoplayer2.analytics.AnalyticsListener) listener);
        }
    }
}
