/*
 * Listener event carrying an event time and a boolean, usable with two listener-set types.
 * Selector 0 forwards them to DefaultAnalyticsCollector.t in this package, and any other value to
 * P in the io.bidmachine analytics collector. eventTime is held as Object so one class serves both
 * packages, and the listener passed to invoke must match the branch.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class BooleanEventInvoker implements ListenerSet.Event, io.bidmachine.media3.common.util.ListenerSet.Event {
    public final int selector;
    public final Object eventTime;
    public final boolean flag;

    public BooleanEventInvoker(int selector, Object eventTime, boolean flag) {
        this.selector = selector;
        this.eventTime = eventTime;
        this.flag = flag;
    }

    @Override
    public void invoke(Object listener) {
        switch (selector) {
            case 0:
                DefaultAnalyticsCollector.t((AnalyticsListener.EventTime) this.eventTime, this.flag, (AnalyticsListener) listener);
                return;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.P((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.eventTime, this.flag, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener);
        }
    }
}
