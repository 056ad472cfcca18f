/*
 * Packs one payload and one int so that a single object can serve either as a listener event or as
 * a lazy value. invoke(listener) routes by kind to a static handler in one of three classes,
 * casting payload and listener to the types of that route. get() ignores kind and passes value,
 * with payload cast to a String, to VisibilityTrackerImpl.j.
 */
package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import io.bidmachine.internal.utils.visibility.VisibilityTrackerImpl;
import io.bidmachine.utils.lazy.LazyValue;

public final class ListenerEventDispatcher implements ListenerSet.Event, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event {
    public final Object payload;
    public final int kind;
    public final int value;

    @Override
    public final void invoke(Object listener) {
        switch (kind) {
            case 0: {
                SimpleBasePlayer.O((SimpleBasePlayer.State)this.payload, this.value, (Player.Listener)listener);
                return;
            }
            case 1: {
                DefaultAnalyticsCollector.n((AnalyticsListener.EventTime)this.payload, this.value, (AnalyticsListener)listener);
                return;
            }
            // Any kind besides 0 and 1 ends here, including the 2 fixed by the (int, String)
            // constructor, and it expects the EventTime and AnalyticsListener types of this third
            // package.
            default: {
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.p0((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime)this.payload, this.value, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)listener);
                return;
            }
        }
    }

    @Override
    public final Object get() {
        return VisibilityTrackerImpl.j(this.value, (String)this.payload);
    }

    public ListenerEventDispatcher(Object payload, int value, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.value = value;
    }

    public ListenerEventDispatcher(int value, String payload) {
        this.kind = 2;
        this.value = value;
        this.payload = payload;
    }
}
