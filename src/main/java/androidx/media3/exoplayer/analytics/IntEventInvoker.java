/*
 * Listener event carrying one value and an int. Selector 0 treats the value as an event time for
 * this package's collector, and 1 treats it as a MediaItem sent to a Player.Listener through
 * a_2.m. Any other value treats it as an event time for the io.bidmachine collector. Only the
 * branches' casts tie the value's type to the selector.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import io.bidmachine.media3.common.MediaItem;
import io.bidmachine.media3.common.Player;

public final class IntEventInvoker implements ListenerSet.Event, io.bidmachine.media3.common.util.ListenerSet.Event {
    public final int selector;
    public final Object value;
    public final int index;

    public IntEventInvoker(Object value, int index, int selector) {
        this.selector = selector;
        this.value = value;
        this.index = index;
    }

    @Override
    public void invoke(Object listener) {
        switch (selector) {
            case 0:
                DefaultAnalyticsCollector.g0((AnalyticsListener.EventTime) value, index, (AnalyticsListener) listener);
                return;
            case 1:
                io.bidmachine.media3.exoplayer.a_2.m((MediaItem) value, index, (Player.Listener) listener);
                return;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.n0((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) value, index, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener);
        }
    }
}
