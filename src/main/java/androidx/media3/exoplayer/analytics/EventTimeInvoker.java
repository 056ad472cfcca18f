/*
 * Listener event that holds only an event time. When invoked, it passes that time and the listener
 * to one of three DefaultAnalyticsCollector methods: e0 for selector 0, Z for selector 1, and o0
 * for any other value.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class EventTimeInvoker implements ListenerSet.Event {
    public final int selector;
    public final AnalyticsListener.EventTime eventTime;

    /**
     * The selector comes last in this constructor, after the event time.
     */
    public EventTimeInvoker(AnalyticsListener.EventTime eventTime, int selector) {
        this.selector = selector;
        this.eventTime = eventTime;
    }

    @Override
    public final void invoke(Object listener) {
        switch (selector) {
            case 0:
                DefaultAnalyticsCollector.e0(this.eventTime, (AnalyticsListener) listener);
                return;
            case 1:
                DefaultAnalyticsCollector.Z(this.eventTime, (AnalyticsListener) listener);
                return;
            default:
                DefaultAnalyticsCollector.o0(this.eventTime, (AnalyticsListener) listener);
        }
    }
}
