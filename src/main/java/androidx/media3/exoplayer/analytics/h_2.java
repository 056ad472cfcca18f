package androidx.media3.exoplayer.analytics;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.ListenerSet;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter;
import com.ixtafen.lib.billing.BillingManager;
import com.ixtafen.lib.billing.core.info.BillingConfig;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.facebook.internal.p_2;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.inmobi.media.Y9;

import io.bidmachine.BidMachineAd;
import io.bidmachine.ads.networks.gam_dynamic.InternalAd;
import io.bidmachine.media3.common.TrackGroup;
import io.bidmachine.media3.exoplayer.DecoderCounters;
import io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector;
import io.bidmachine.utils.lazy.LazyValue;

import java.util.List;

import admanager.AdManagerLoader;
import callbacks.PurchasesCallback;
import indexing.IndexingManager;
import indexing.IndexingTrigger;
import safety.CrashGuard;
import sdk.SdkContext;
import sdk.UserSettingsStore;

/** Callback bound to two captured values; {@code b} selects which target is called. */
public final class h_2 implements ListenerSet.Event, OnUserEarnedRewardListener, BillingManager.ResultCallback, IndexingTrigger.Listener, com.elvovia.ad.internal.context.o_2, com.google.android.exoplayer2.util.ListenerSet.Event, PurchasesResponseListener, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event, DefaultTrackSelector.TrackInfo.Factory {
    /**
     * b is a type tag. Each interface method casts c and d to the types its own case expects, so a
     * wrong pairing fails with ClassCastException when the callback runs, not when it is built.
     */
    public final int b;
    public final Object c;
    public final Object d;

    public h_2(int type, Object first, Object second) {
        b = type;
        c = first;
        d = second;
    }

    @Override
    public final void onResult(BillingEasyResult billingEasyResult) {
        BillingManager.ProductQueryListener productQueryListener = (BillingManager.ProductQueryListener) this.c;
        List list = (List) this.d;
        BillingConfig billingConfig = BillingManager.billingConfig;
        // A null result is dropped, and the listener is then never called.
        if (billingEasyResult != null) {
            productQueryListener.onQueryProduct(billingEasyResult, list);
        }
    }

    public final void initialize() {
        p_2 settings = (p_2) this.c;
        String appId = (String) this.d;
        IndexingManager instance = IndexingManager.INSTANCE;
        // Every step is skipped while CrashGuard reports its class disabled. Any Throwable goes to
        // CrashGuard.handle instead of reaching the caller.
        if (!CrashGuard.isDisabled(IndexingManager.class)) {
            try {
                // This stays false when the settings store is disabled or loading throws, so the
                // session check is not started in those cases.
                boolean setupEnabled = false;
                // Null settings count as off.
                boolean eventsEnabled = settings != null && settings.h;
                SdkContext sdk = SdkContext.INSTANCE;
                UserSettingsStore userSettings = UserSettingsStore.INSTANCE;
                if (!CrashGuard.isDisabled(UserSettingsStore.class)) {
                    try {
                        // Settings are loaded before the flag is read.
                        UserSettingsStore.INSTANCE.ensureLoaded();
                        setupEnabled = UserSettingsStore.setupEnabled.isEnabled();
                    } catch (Throwable e) {
                        CrashGuard.handle(UserSettingsStore.class, e);
                    }
                }
                if (eventsEnabled && setupEnabled) {
                    IndexingManager manager = IndexingManager.INSTANCE;
                    if (!CrashGuard.isDisabled(manager)) {
                        try {
                            // The session check is started only once.
                            if (!IndexingManager.checkingSession) {
                                // The flag is set before the task is submitted. If execute throws,
                                // the flag stays set and later calls do not submit it again.
                                IndexingManager.checkingSession = true;
                                SdkContext.getExecutor().execute(new androidx.activity.g_2(appId, 9));
                            }
                        } catch (Throwable e) {
                            CrashGuard.handle(manager, e);
                        }
                    }
                }
            } catch (Throwable e) {
                CrashGuard.handle(IndexingManager.class, e);
            }
        }
    }

    @Override
    public final void a(com.elvovia.ad.internal.s_2 state) {
        ((com.elvovia.ad.internal.adselector.a_2) c).a((com.elvovia.ad.internal.adselector.c_2) d, state);
    }

    @Override // io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public final List create(int index, TrackGroup trackGroup, int[] supports) {
        return DefaultTrackSelector.d((DefaultTrackSelector.Parameters) this.c, (String) d, index, trackGroup, supports);
    }

    @Override // io.bidmachine.utils.lazy.LazyValue
    public final Object get() {
        // Tags 7 and 8 have their own targets. Every other value goes to the default.
        switch (b) {
            case 7:
                return io.bidmachine.h_2.d_2.k((io.bidmachine.h_2.d_2) c, (io.bidmachine.h_2) d);
            case 8:
                return BidMachineAd.a((BidMachineAd) c, (String) d);
            default:
                return AdManagerLoader.resolveAd((AdManagerLoader) c, (InternalAd) d);
        }
    }

    @Override
    public final void invoke(Object obj) {
        // Tag 0 goes to the media3 collector and 5 to the exoplayer2 one. Tag 10 and any other
        // value go to the collector in the third media3 package.
        switch (b) {
            case 0:
                DefaultAnalyticsCollector.f((AnalyticsListener.EventTime) c, (PlaybackParameters) d, (AnalyticsListener) obj);
                return;
            case 5:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.h((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) c, (VideoSize) d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                return;
            case 10:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.D((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (Exception) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.H((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) c, (DecoderCounters) d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
        }
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        Y9.b((Y9) this.c, (PurchasesCallback) d, billingResult, list);
    }

    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public final void onUserEarnedReward(RewardItem rewardItem) {
        GoogleAdManagerMediationAdapter.b((GoogleAdManagerMediationAdapter) this.c, (String) d, rewardItem);
    }
}
