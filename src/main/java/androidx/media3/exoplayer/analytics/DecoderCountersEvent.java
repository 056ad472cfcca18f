/*
 * Carries an analytics event time and a set of decoder counters to each listener notified through
 * ListenerSet. The kind field picks which of two static DefaultAnalyticsCollector methods receives
 * the three values.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderCounters;

public final class DecoderCountersEvent implements ListenerSet.Event {
    public final DecoderCounters counters;
    public final AnalyticsListener.EventTime eventTime;
    public final int kind;

    public DecoderCountersEvent(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.counters = decoderCounters;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object listener) {
        // Kind 0 selects Q, and every other value, negative ones included, falls to P, so an
        // unexpected kind still dispatches and does not throw.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.Q(this.eventTime, this.counters, (AnalyticsListener) listener);
                return;
            default:
                DefaultAnalyticsCollector.P(this.eventTime, this.counters, (AnalyticsListener) listener);
                return;
        }
    }
}
