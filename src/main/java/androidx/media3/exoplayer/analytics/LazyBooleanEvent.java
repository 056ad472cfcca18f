/*
 * Holds an Object and a boolean for two roles, chosen by the constructor rather than by a
 * selector. Built from an EventTime, it acts as a listener event for DefaultAnalyticsCollector.N.
 * Built from a String, it acts as a LazyValue whose get returns BidMachine.a for that string and
 * flag. Calling the other role's method throws ClassCastException.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import io.bidmachine.BidMachine;
import io.bidmachine.utils.lazy.LazyValue;

public final class LazyBooleanEvent implements ListenerSet.Event, LazyValue {
    public final Object eventTime;
    public final boolean flag;

    public LazyBooleanEvent(AnalyticsListener.EventTime eventTime, boolean flag) {
        this.eventTime = eventTime;
        this.flag = flag;
    }
    public LazyBooleanEvent(boolean flag, String eventTime) {
        this.flag = flag;
        this.eventTime = eventTime;
    }

    @Override
    public void invoke(Object listener) {
        DefaultAnalyticsCollector.N((AnalyticsListener.EventTime) this.eventTime, this.flag, (AnalyticsListener) listener);
    }

    @Override
    public Object get() {
        boolean flag = this.flag;
        return BidMachine.a((String) this.eventTime, flag);
    }
}
