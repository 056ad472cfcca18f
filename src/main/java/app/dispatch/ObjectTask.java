/*
 * Holds one target and an integer selector and performs a no-argument action on that target when
 * run() executes. The selector picks among seventeen branches: fifteen pass the cast target to a
 * static method, and two call an instance method on the target itself. Any unlisted mode reaches
 * the default branch.
 */
package app.dispatch;

import com.inmobi.media.rc_2;
import com.inmobi.media.w5_2;
import com.inmobi.media.y1_2;
import com.inmobi.media.ya_2;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAd$adPlayCallback$1;
import com.vungle.ads.BaseFullscreenAd;
import com.vungle.ads.BaseFullscreenAd$play$2;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAd$adPlayCallback$1;
import com.vungle.ads.internal.presenter.MRAIDPresenter;

import io.bidmachine.h_2;
import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import io.bidmachine.media3.exoplayer.dash.DashMediaSource;
import io.bidmachine.media3.exoplayer.hls.HlsSampleStreamWrapper;
import io.bidmachine.rendering.ad.fullscreen.FullScreenAd;
import io.bidmachine.rendering.internal.view.f_2;

import net.pubnative.lite.sdk.views.PNAPIContentInfoView;
import net.pubnative.lite.sdk.vpaid.protocol.BridgeEventHandler;

/**
 * Dispatcher that forwards a {@code Runnable.run()} call to a method that
 * takes only the stored target. The concrete target class and method are
 * chosen via {@link #mode}.
 */
public final class ObjectTask implements Runnable {
    /**
     * Values 0 to 15 select explicit cases, and every other value, for example -1 or 40, selects
     * the default branch.
     */
    public final int mode;
    public final Object target;

    /**
     * The constructor does not check the target against the mode. A mismatched pair fails with
     * ClassCastException only in run().
     */
    public ObjectTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: rc_2.c((rc_2) target); break;
            case 1: w5_2.c((w5_2) target); break;
            case 2: y1_2.f((y1_2) target); break;
            case 3: ya_2.a((ya_2) target); break;
            case 4: BiddingBaseManager.a((BiddingBaseManager) target); break;
            case 5: BannerAd$adPlayCallback$1.c((BannerAd) target); break;
            case 6: BaseFullscreenAd$play$2.c((BaseFullscreenAd) target); break;
            case 7: NativeAd$adPlayCallback$1.c((NativeAd) target); break;
            case 8: MRAIDPresenter.f((MRAIDPresenter) target); break;
            case 9: h_2.a((h_2) target); break;
            case 10: DefaultAnalyticsCollector.b((DefaultAnalyticsCollector) target); break;
            case 11: DashMediaSource.a((DashMediaSource) target); break;
            case 12: HlsSampleStreamWrapper.a((HlsSampleStreamWrapper) target); break;
            case 13: FullScreenAd.m((FullScreenAd) target); break;
            case 14: f_2.e((f_2) target); break;
            // Mode 15 and the default branch call methods on the target directly. A null target
            // therefore throws NullPointerException here instead of being handed to a static
            // method.
            case 15: ((PNAPIContentInfoView) target).closeLayout(); break;
            default: ((BridgeEventHandler) target).onAdStopped(); break;
        }
    }
}
