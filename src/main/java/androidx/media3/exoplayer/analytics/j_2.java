/*
 * Bundles two captured objects into one callback that serves many interfaces: store work,
 * ad-loading callbacks, a track-info factory, lazy values, listener events and adapter completion.
 * Each method casts c and d to the types its target needs and forwards them, with its own
 * arguments, to another method. Only get and invoke branch on b. The creator must choose a type
 * code and captured types that match the interface the object is handed to, or the casts throw.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.ListenerSet;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapters.BigoAdsMediationAdapter;
import com.explorestack.protobuf.MessageOrBuilder;
import com.elvovia.ad.AdLoader;
import com.elvovia.ad.g_2;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import io.bidmachine.ApiRequest;
import io.bidmachine.j1_2;
import io.bidmachine.media3.common.PlaybackParameters;
import io.bidmachine.media3.exoplayer.source.MediaLoadData;
import io.bidmachine.utils.lazy.LazyValue;

import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import guard.TransactionGuard;
import metrics.DroppedEvents;
import upload.EventStoreHolder;

/** Callback bound to two captured values; {@code b} selects which target is called. */
public final class j_2 implements ListenerSet.Event, MaxAdapter.OnCompletionListener, g_2, com.elvovia.ad.internal.ad_check.b_2, TransactionGuard.Work, com.google.android.exoplayer2.util.ListenerSet.Event, DefaultTrackSelector.TrackInfo.Factory, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event {
    /**
     * Type code read only by get and invoke. Values that match no case take the default branch.
     */
    public final int b;
    public final Object c;
    public final Object d;

    public j_2(int type, Object first, Object second) {
        b = type;
        c = first;
        d = second;
    }

    /**
     * Records each map entry as dropped events with reason INVALID_PAYLOD, using the key as the
     * transport name and the value as the count. For example, an entry mapping "a" to 3 records
     * three drops for "a". Keys must be String and values Integer. Returns null because the work
     * has no result.
     */
    @Override
    public final Object execute() {
        EventStoreHolder eventStoreHolder = (EventStoreHolder) this.c;
        Map map = (Map) this.d;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            eventStoreHolder.metricsStore.recordDroppedEvents(((Integer) entry.getValue()).intValue(), DroppedEvents.Reason.INVALID_PAYLOD, (String) entry.getKey());
        }
        return null;
    }

    @Override // com.elvovia.ad.g_2
    public final void a(com.elvovia.ad.internal.context.i_2 adContext) {
        ((AdLoader) this.c).a((AdLoader.LoadInterstitialAdCallback) this.d, adContext);
    }

    @Override
    public final void a(com.elvovia.ad.internal.s_2 state) {
        ((com.elvovia.ad.internal.adselector.a_2) this.c).b((com.elvovia.ad.internal.adselector.c_2) this.d, state);
    }

    @Override // com.google.android.exoplayer2.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public final List create(int index, TrackGroup trackGroup, int[] supports) {
        // Builds the track info for one track group by delegating to the selector with the
        // captured parameters and int array.
        return DefaultTrackSelector.c((DefaultTrackSelector.Parameters) this.c, (int[]) this.d, index, trackGroup, supports);
    }

    @Override // io.bidmachine.utils.lazy.LazyValue
    public final Object get() {
        // Type 10 builds the value from a captured throwable and connection. Any other type
        // expects a string and a message.
        switch (b) {
            case 10:
                return ApiRequest.a((Throwable) c, (URLConnection) this.d);
            default:
                return j1_2.a((String) c, (MessageOrBuilder) this.d);
        }
    }

    @Override
    public final void invoke(Object obj) {
        // Types 0 to 3 go to the media3 collector and 8 to the ExoPlayer 2 collector. Type 12 and
        // every unlisted code go to the third collector package. In each case d is cast to the
        // parameter type that target takes.
        switch (b) {
            case 0:
                DefaultAnalyticsCollector.q0((AnalyticsListener.EventTime) this.c, (TrackSelectionParameters) this.d, (AnalyticsListener) obj);
                return;
            case 1:
                DefaultAnalyticsCollector.j0((AnalyticsListener.EventTime) this.c, (MediaMetadata) this.d, (AnalyticsListener) obj);
                return;
            case 2:
                DefaultAnalyticsCollector.I((AnalyticsListener.EventTime) this.c, (Metadata) this.d, (AnalyticsListener) obj);
                return;
            case 3:
                DefaultAnalyticsCollector.d0((AnalyticsListener.EventTime) this.c, (AudioAttributes) this.d, (AnalyticsListener) obj);
                return;
            case 8:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.g((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (com.google.android.exoplayer2.trackselection.TrackSelectionParameters) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                return;
            case 12:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.i((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (PlaybackParameters) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.c((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (MediaLoadData) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
        }
    }

    @Override // com.applovin.mediation.adapter.MaxAdapter.OnCompletionListener
    public final void onCompletion(MaxAdapter.InitializationStatus status, String message) {
        // Forwards the adapter's initialization status and message to a static helper, together
        // with the captured flag and runnable.
        BigoAdsMediationAdapter.b((AtomicBoolean) this.c, (Runnable) this.d, status, message);
    }
}
