/*
 * Pairs one target object with an integer selector so that a later run() can perform a no-argument
 * action on it, for example after being posted to a handler or executor. run() casts the target to
 * the type the selected case expects and passes it to one static method; for mode 9 it instead
 * calls the target's own onInitialized(). Cases 0 to 14 are explicit, and any other mode takes the
 * file-loader branch.
 */
package app.dispatch;

import com.inmobi.media.y1_2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.pubmatic.sdk.crashanalytics.POBCrashAnalytics;
import com.unity3d.services.ads.operation.load.LoadModuleDecoratorTimeout;
import com.unity3d.services.ads.operation.load.LoadOperationState;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAd$adPlayCallback$1;
import com.vungle.ads.BaseFullscreenAd;
import com.vungle.ads.BaseFullscreenAd$play$2;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAd$adPlayCallback$1;
import com.vungle.ads.internal.BannerAdImpl;
import com.vungle.ads.internal.BannerAdImpl$adPlayCallback$1;
import com.vungle.ads.internal.VungleInitializer;

import io.bidmachine.InitializationCallback;
import io.bidmachine.ads.networks.gam.InternalGAMAd;
import io.bidmachine.rendering.ad.fullscreen.FullScreenAd;
import io.bidmachine.rendering.ad.view.AdView;

import net.pubnative.lite.sdk.vpaid.helpers.FileLoader;

import adloading.AdLoadController;

/**
 * Dispatcher that forwards a {@code Runnable.run()} call to a method that
 * takes only the stored target. The concrete target class and method are
 * chosen via {@link #mode}.
 */
public final class LifecycleTask implements Runnable {
    /**
     * Read only in run(). Because the field is final, an instance always dispatches the same way.
     */
    public final int mode;
    /**
     * Must match the type cast for the chosen mode, for example a VungleInitializer for mode 8. A
     * mismatch throws ClassCastException only when run() executes.
     */
    public final Object target;

    public LifecycleTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: y1_2.g((y1_2) target); break;
            case 1: InMobiUnifiedIdService.b((InMobiUnifiedIdInterface) target); break;
            case 2: POBCrashAnalytics.POBCrashReporterListenerImpl.c((POBCrashAnalytics.POBCrashReporterListenerImpl) target); break;
            case 3: LoadModuleDecoratorTimeout.a((LoadOperationState) target); break;
            case 4: BannerAd$adPlayCallback$1.f((BannerAd) target); break;
            case 5: BaseFullscreenAd$play$2.g((BaseFullscreenAd) target); break;
            case 6: NativeAd$adPlayCallback$1.a((NativeAd) target); break;
            case 7: BannerAdImpl$adPlayCallback$1.d((BannerAdImpl) target); break;
            case 8: VungleInitializer.d((VungleInitializer) target); break;
            // Unlike the other cases, mode 9 calls an instance method on the target. A null target
            // therefore throws NullPointerException here, while the static calls pass null on to
            // the method they call.
            case 9: ((InitializationCallback) target).onInitialized(); break;
            case 10: InternalGAMAd.c((InternalGAMAd) target); break;
            case 11: AdLoadController.LoadErrorListener.notifyListener((AdLoadController.LoadErrorListener) target); break;
            case 12: io.bidmachine.media3.exoplayer.source.b_2.b((io.bidmachine.media3.exoplayer.source.b_2) target); break;
            case 13: FullScreenAd.k((FullScreenAd) target); break;
            case 14: AdView.s((AdView) target); break;
            // Covers mode 15 and every other unmatched value, including negative ones.
            default: FileLoader.a((FileLoader) target); break;
        }
    }
}
