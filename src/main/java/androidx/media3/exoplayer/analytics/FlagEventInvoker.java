/*
 * Listener event holding an event time and a boolean. Selector 0 sends them, with the listener, to
 * DefaultAnalyticsCollector.E, and any other value sends them to j in the io.bidmachine collector.
 * The event time is kept as Object because the two branches need different EventTime types, so a
 * mismatched selector and value fail with ClassCastException at invoke time.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class FlagEventInvoker implements ListenerSet.Event, io.bidmachine.media3.common.util.ListenerSet.Event {
    public final int selector;
    public final Object eventTime;
    public final boolean flag;

    public FlagEventInvoker(int selector, Object eventTime, boolean flag) {
        this.selector = selector;
        this.eventTime = eventTime;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object listener) {
        switch (selector) {
            case 0:
                DefaultAnalyticsCollector.E((AnalyticsListener.EventTime) this.eventTime, this.flag, (AnalyticsListener) listener);
                return;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.j((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.eventTime, this.flag, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener);
        }
    }
}
