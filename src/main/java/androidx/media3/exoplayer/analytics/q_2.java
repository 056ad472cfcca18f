/*
 * Bundles a kind code b and two captured objects c and d behind several callback interfaces,
 * casting c and d and forwarding each call. The billing callbacks relay results onward, get()
 * produces a value through GAMLoader.c, and only invoke() branches on b to pick among three player
 * analytics collectors.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderCounters;

import com.ixtafen.lib.billing.BillingManager;
import com.ixtafen.lib.billing.core.info.BillingConfig;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.google.android.exoplayer2.DeviceInfo;

import io.bidmachine.NetworkAdUnit;
import io.bidmachine.ads.networks.gam.GAMLoader;
import io.bidmachine.ads.networks.gam.InternalGAMAd;
import io.bidmachine.media3.common.MediaMetadata;
import io.bidmachine.utils.lazy.LazyValue;
import results.BillingResult2;
import results.ResultCallbacks;

import java.util.List;

public final class q_2 implements ListenerSet.Event, BillingManager.ResultCallback, com.google.android.exoplayer2.util.ListenerSet.Event, ResultCallbacks.ResultCallback, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event {
    // Selects which of the merged callbacks runs.
    public final int b;
    /**
     * First captured object; its required type depends on the method and kind used, for example a
     * ProductQueryListener for onResult but an EventTime for invoke.
     */
    public final Object c;
    public final Object d;

    public q_2(int kind, Object target, Object argument) {
        this.b = kind;
        this.c = target;
        this.d = argument;
    }

    @Override // com.ixtafen.lib.billing.BillingManager.ResultCallback
    public final void onResult(BillingEasyResult billingEasyResult) {
        BillingManager.ProductQueryListener productQueryListener = (BillingManager.ProductQueryListener) this.c;
        List list = (List) this.d;
        BillingConfig billingConfig = BillingManager.billingConfig;
        // A null result is dropped without calling the listener; any non-null result goes to it
        // with the captured list.
        if (billingEasyResult != null) {
            productQueryListener.onQueryProduct(billingEasyResult, list);
        }
    }

    @Override // results.ResultCallbacks.ResultCallback
    public final void deliver(BillingResult2 result) {
        ResultCallbacks.ResultCallback callback1 = (ResultCallbacks.ResultCallback) this.c;
        ResultCallbacks.ResultCallback callback2 = (ResultCallbacks.ResultCallback) this.d;
        // Fans one result out to two callbacks, c first and then d; if c's deliver throws, d is
        // never called.
        callback1.deliver(result);
        callback2.deliver(result);
    }

    @Override
    public final Object get() {
        // Builds the value from the ad unit in c and the GAM ad in d; b is not consulted.
        return GAMLoader.c((NetworkAdUnit) this.c, (InternalGAMAd) this.d);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Kinds 0 to 3 target the androidx media3 collector, 5 and 6 the exoplayer2 collector and
        // 9 the bidmachine media3 collector; any other kind, such as 4, 7, 8 or 10, falls to
        // default and needs d to be a bidmachine MediaMetadata.
        switch (this.b) {
            case 0:
                DefaultAnalyticsCollector.K((AnalyticsListener.EventTime) this.c, (Exception) this.d, (AnalyticsListener) obj);
                break;
            case 1:
                DefaultAnalyticsCollector.H((AnalyticsListener.EventTime) this.c, (List) this.d, (AnalyticsListener) obj);
                break;
            case 2:
                DefaultAnalyticsCollector.J((AnalyticsListener.EventTime) this.c, (PlaybackException) this.d, (AnalyticsListener) obj);
                break;
            case 3:
                DefaultAnalyticsCollector.W((AnalyticsListener.EventTime) this.c, (DecoderCounters) this.d, (AnalyticsListener) obj);
                break;
            case 5:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.m((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (DeviceInfo) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 6:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.l0((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (com.google.android.exoplayer2.decoder.DecoderCounters) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 9:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.l((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (io.bidmachine.media3.exoplayer.DecoderCounters) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.k((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (MediaMetadata) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
        }
    }
}
