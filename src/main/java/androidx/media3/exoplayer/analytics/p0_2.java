/*
 * Adapts many unrelated callback interfaces to one small holder: each instance stores a kind code
 * in b and two captured objects in c and d. Whichever interface method the receiving library calls
 * casts c and d to the types that callback needs and forwards them, with any call argument, to a
 * static or instance method elsewhere. Only a(Object), get() and invoke(Object) branch on b; the
 * other methods ignore it. If the stored objects do not match the types the chosen branch casts
 * to, the call fails with ClassCastException.
 */
package androidx.media3.exoplayer.analytics;

import android.app.Activity;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.applovin.impl.gc_2;
import com.applovin.impl.h4_2;
import com.applovin.impl.m5_2;
import com.applovin.impl.ph;
import com.applovin.impl.s0_2;
import com.applovin.impl.xq;
import com.applovin.impl.z_2;
import com.applovin.mediation.MaxDebuggerAdUnitWaterfallsListActivity;
import com.elvovia.ad.AdLoader;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.inmobi.media.Y9;

import events.EventSelector;
import io.bidmachine.AdRequest;
import io.bidmachine.ads.networks.gam_dynamic.InternalAd;
import io.bidmachine.media3.common.PlaybackException;
import io.bidmachine.media3.common.text.CueGroup;
import io.bidmachine.protobuf.Waterfall;
import io.bidmachine.utils.lazy.LazyValue;
import purchases.PurchaseHistoryCallback;
import sync.CallbackRegistry;
import uploader.EventStoreHolder;

import java.util.List;

import net.pubnative.lite.sdk.DeviceInfo;
import net.pubnative.lite.sdk.HyBid;

public final class p0_2
        implements ListenerSet.Event,
        DefaultTrackSelector.TrackInfo.Factory,
        com.elvovia.ad.internal.context.o_2,
        CallbackRegistry.Callback,
        com.google.android.exoplayer2.util.ListenerSet.Event,
        PurchasesResponseListener,
        LazyValue,
        io.bidmachine.media3.common.util.ListenerSet.Event,
        DeviceInfo.Listener,
        com.applovin.impl.r_2.b_2,
        h4_2.b_2,
        gc_2.a_2 {

    // Selects which of the merged callbacks runs.
    public final int b;
    /**
     * First captured object; its required type depends on the method and kind used, for example an
     * EventStoreHolder for execute() but a Double for kind 11 in get().
     */
    public final Object c;
    /**
     * Second captured object; for kind 11 in get() it is passed before c, as the String first
     * argument of AdRequest.b.
     */
    public final Object d;

    public p0_2(int kind, Object target, Object argument) {
        this.b = kind;
        this.c = target;
        this.d = argument;
    }

    /**
     * Fills the same fields as the constructor above; only the parameter order and the String type
     * of the argument differ, so d is a String whenever this constructor is used.
     */
    public p0_2(String argument, Object target, int kind) {
        this.b = kind;
        this.d = argument;
        this.c = target;
    }

    @Override // sync.CallbackRegistry.Callback
    public Object execute() {
        EventStoreHolder eventStoreHolder = (EventStoreHolder) this.c;
        EventSelector eventSelector = (EventSelector) this.d;
        // Returns the events matching the selector straight from the holder's event store; nothing
        // is kept in this object, so each execute() call loads again.
        return eventStoreHolder.eventStore.loadEvents(eventSelector);
    }

    @Override // com.applovin.impl.r_2.b_2
    public void a(Activity activity) {
        com.applovin.impl.c0_2.d((z_2) this.c, (com.applovin.impl.sdk.j_2) this.d, (MaxDebuggerAdUnitWaterfallsListActivity) activity);
    }

    @Override // com.applovin.impl.h4_2.b_2
    public void a(h4_2.a_2 signalResult) {
        h4_2.a((h4_2) this.c, (h4_2.b_2) this.d, signalResult);
    }

    @Override // com.elvovia.ad.internal.context.o_2
    public void a(com.elvovia.ad.internal.s_2 signal) {
        ((AdLoader) this.c).b((AdLoader.CollectSignalCallback) this.d, signal);
    }

    @Override // com.applovin.impl.gc_2.a_2
    public void a(Object obj) {
        // Kind 2 passes a ph, kind 3 an xq and every other kind an m5_2 as the middle argument, so
        // any kind outside 2 and 3 requires d to be an m5_2.
        switch (this.b) {
            case 2:
                com.applovin.impl.r0_2.n((s0_2.a_2) this.c, (ph) this.d, (s0_2) obj);
                break;
            case 3:
                com.applovin.impl.r0_2.d0((s0_2.a_2) this.c, (xq) this.d, (s0_2) obj);
                break;
            default:
                com.applovin.impl.r0_2.b0((s0_2.a_2) this.c, (m5_2) this.d, (s0_2) obj);
                break;
        }
    }

    @Override // androidx.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public List create(int i, TrackGroup trackGroup, int[] iArr) {
        return DefaultTrackSelector.f((DefaultTrackSelector.Parameters) this.c, (String) this.d, i, trackGroup, iArr);
    }

    @Override
    public Object get() {
        // Kind 11 builds the value from the String in d and the Double in c, in that order; any
        // other kind calls InternalAd.d with c as the ad and d as the estimated price.
        switch (b) {
            case 11:
                return AdRequest.b((String) this.d, (Double) this.c);
            default:
                return InternalAd.d((InternalAd) this.c, (Waterfall.Result.EstimatedPrice) this.d);
        }
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // Forwards the billing result and purchase list together with the captured Y9 and history
        // callback; b is not consulted.
        Y9.a((Y9) this.c, (PurchaseHistoryCallback) this.d, billingResult, list);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        // Kinds 0 to 2 target the androidx media3 collector, 6 to 9 the exoplayer2 collector and
        // 13 to 15 the bidmachine media3 collector. Although default is written before case 6,
        // Java checks every case label first, so only unlisted kinds (3 to 5, 10 to 12 and any
        // other value) reach it, and those need d to be a PlaybackException.
        switch (this.b) {
            case 0:
                DefaultAnalyticsCollector.c0((AnalyticsListener.EventTime) this.c, (String) this.d, (AnalyticsListener) obj);
                break;
            case 1:
                DefaultAnalyticsCollector.C((AnalyticsListener.EventTime) this.c, (MediaMetadata) this.d, (AnalyticsListener) obj);
                break;
            case 2:
                DefaultAnalyticsCollector.d((AnalyticsListener.EventTime) this.c, (VideoSize) this.d, (AnalyticsListener) obj);
                break;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.G((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (PlaybackException) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
            case 6:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.O((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (com.google.android.exoplayer2.MediaMetadata) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 7:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.j((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (MediaLoadData) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 8:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.e0((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (DecoderCounters) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 9:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.t((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (PlaybackParameters) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 13:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.o0((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (CueGroup) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
            case 14:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.E((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (Exception) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
            case 15:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.c0((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (io.bidmachine.media3.common.MediaMetadata) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
        }
    }

    @Override // net.pubnative.lite.sdk.DeviceInfo.Listener
    public void onInfoLoaded() {
        // Runs when the device info callback fires, forwarding the String in d and the
        // initialisation listener in c to HyBid.a.
        HyBid.a((String) this.d, (HyBid.InitialisationListener) this.c);
    }
}
