/*
 * Holds one of thirty calls so any of them can be posted as a Runnable, with b choosing the call
 * and c and d holding its two operands. Each case casts c and d to the types its call needs, so a
 * selector paired with the wrong operands fails with ClassCastException only when run executes.
 * The cases cover media playback, ad SDK callbacks, billing acknowledgement, analytics events and
 * completing a task future.
 */
package androidx.media3.common.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;

import com.amazon.device.ads.DTBAdMRAIDBannerController;
import com.amazon.device.ads.DTBMetricsProcessor;
import com.android.billingclient.api.BillingResult;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.google.GoogleBillingHandler;
import com.elvovia.ad.internal.s_2;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.gms.ads.AdValue;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.C0;
import com.inmobi.media.D1;
import com.inmobi.media.E0;
import com.inmobi.media.N4;
import com.inmobi.media.U9;
import com.inmobi.media.V1;
import com.inmobi.media.V9;
import com.inmobi.media.h2_2;
import com.inmobi.media.rc_2;
import com.inmobi.media.s0_2;
import com.inmobi.media.w5_2;
import com.inmobi.media.ya_2;
import com.cyvanix.framework.utils.ImageDownloader;
import com.cyvanix.framework.utils.SharedPreferencesHelper;
import com.vungle.ads.BidTokenCallback;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAd$adPlayCallback$1;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.VungleInternal;
import com.vungle.ads.internal.downloader.DownloadRequest;
import com.vungle.ads.internal.load.BaseAdLoader;
import com.vungle.ads.internal.load.BaseAdLoader$assetDownloadListener$1;
import com.vungle.ads.internal.platform.AndroidPlatform;

import futures.TaskFuture;
import futures.TaskFuture$DefaultCompleter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import pf.l_2;

import app.ads3.AdRegistry;

import admob.AdMobAds;

import w8.p_2;

/** Runs one of several merged callbacks, chosen by {@code b}. */
public final class e_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;

    /**
     * The selector comes first, then the target goes into c and the argument into d.
     */
    public e_2(int i, Object target, Object argument) {
        this.b = i;
        this.c = target;
        this.d = argument;
    }

    @Override
    public final void run() {
        // Every case returns, so no case falls through into the next one.
        switch (this.b) {
            case 0:
                NetworkTypeObserver.a((NetworkTypeObserver) this.c, (NetworkTypeObserver.Listener) this.d);
                return;
            case 1:
                DefaultAudioSink.a((AudioTrack) this.c, (ConditionVariable) this.d);
                return;
            case 2:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) this.c, (SurfaceTexture) this.d);
                return;
            case 3:
                DTBAdMRAIDBannerController.g((DTBAdMRAIDBannerController) this.c, (View) this.d);
                return;
            case 4:
                DTBMetricsProcessor.b((DTBMetricsProcessor) this.c, (List) this.d);
                return;
            case 5:
                com.applovin.impl.mediation.g_2.a((com.applovin.impl.mediation.g_2) this.c, (Activity) this.d);
                return;
            case 6:
                // ImageViewUtils.f takes the Uri first, so d, the Uri, is passed before c, the
                // ImageView, the reverse of most cases.
                ImageViewUtils.f((Uri) this.d, (ImageView) this.c);
                return;
            case 7:
                String key = (String) this.c;
                of.a_2 function = (of.a_2) this.d;
                l_2.f(key, "$key");
                l_2.f(function, "$function");
                // The entry for key is removed from AdRegistry.history before function.invoke
                // runs, so the function runs after that removal.
                AdRegistry.history.remove(key);
                function.invoke();
                return;
            case 8:
                GoogleBillingHandler.AcknowledgeCallback callback = (GoogleBillingHandler.AcknowledgeCallback) this.c;
                BillingResult billingResult = (BillingResult) this.d;
                // One BillingEasyResult is built from the BillingResult and passed first to the
                // callback's own listener and then to the owner's mBillingEasyListener, both with
                // the same purchase.
                BillingEasyResult buildResult = callback.this$0.buildResult(billingResult);
                callback.listener.onAcknowledge(buildResult, callback.purchase);
                callback.this$0.mBillingEasyListener.onAcknowledge(buildResult, callback.purchase);
                return;
            case 9:
                String applicationId = (String) this.c;
                com.facebook.appevents.c_2 event = (com.facebook.appevents.c_2) this.d;
                u5.a_2 manager = u5.a_2.a;
                // The outer and inner layers each check d6.a_2.b for their own class and skip the
                // send when it returns true. A Throwable from a layer is passed to d6.a_2.a with
                // that class and is not rethrown here.
                if (!d6.a_2.b(u5.a_2.class)) {
                    try {
                        l_2.f(applicationId, "$applicationId");
                        l_2.f(event, "$event");
                        u5.c_2 service = u5.c_2.a;
                        // The single event is wrapped in a list by h6.a_2.s so it can be sent as a
                        // CUSTOM_APP_EVENTS batch for applicationId.
                        List events = h6.a_2.s(event);
                        if (!d6.a_2.b(u5.c_2.class)) {
                            try {
                                u5.c_2.a.b(u5.c_2.a_2.CUSTOM_APP_EVENTS, applicationId, events);
                                return;
                            } catch (Throwable error) {
                                d6.a_2.a(u5.c_2.class, error);
                                return;
                            }
                        } else {
                            return;
                        }
                    } catch (Throwable error) {
                        d6.a_2.a(u5.a_2.class, error);
                        return;
                    }
                } else {
                    return;
                }
            case 10:
                ((com.elvovia.ad.internal.movie.exoplayer.a_2) this.c).a((s_2) this.d);
                return;
            case 11:
                DrmSessionEventListener.EventDispatcher.d((DrmSessionEventListener.EventDispatcher) this.c, (DrmSessionEventListener) this.d);
                return;
            case 12:
                OfflineLicenseHelper.b((OfflineLicenseHelper) this.c, (p_2) this.d);
                return;
            case 13:
                com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView.a((com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView) this.c, (SurfaceTexture) this.d);
                return;
            case 14:
                Callable callable = (Callable) this.c;
                TaskFuture.Completer completer = (TaskFuture.Completer) this.d;
                // The callable runs on whatever thread runs this Runnable, and its value completes
                // the future. Any Exception completes the future exceptionally instead, while an
                // Error is not caught and escapes run.
                try {
                    ((TaskFuture$DefaultCompleter) completer).this$0.set(callable.call());
                    return;
                } catch (Exception e) {
                    ((TaskFuture$DefaultCompleter) completer).this$0.setException(e);
                    return;
                }
            case 15:
                C0.b((E0) this.c, (WeakReference) this.d);
                return;
            case 16:
                D1.x((D1) this.c, (AdMetaInfo) this.d);
                return;
            case 17:
                E0.b((E0) this.c, (ya_2) this.d);
                return;
            case 18:
                // In this case c holds an of.l_2 value and d a U9, both passed to the static V9.a.
                V9.a((of.l_2) this.c, (U9) this.d);
                return;
            case 19:
                h2_2.a((V1) this.c, (N4) this.d);
                return;
            case 20:
                rc_2.a((rc_2) this.c, (String) this.d);
                return;
            case 21:
                rc_2.b((rc_2) this.c, (Map) this.d);
                return;
            case 22:
                w5_2.a((w5_2) this.c, (s0_2) this.d);
                return;
            case 23:
                ImageDownloader.runDownload((ImageDownloader) this.c, (String) this.d);
                return;
            case 24:
                SharedPreferencesHelper.commitString((String) this.c, (String) this.d);
                return;
            case 25:
                NativeAd$adPlayCallback$1.b((NativeAd) this.c, (VungleError) this.d);
                return;
            case 26:
                VungleInternal.a((BidTokenCallback) this.c, (af.h_2) this.d);
                return;
            case 27:
                BaseAdLoader$assetDownloadListener$1.b((BaseAdLoader) this.c, (DownloadRequest) this.d);
                return;
            case 28:
                AndroidPlatform.b((AndroidPlatform) this.c, (androidx.core.util.Consumer) this.d);
                return;
            // Selector 29 and any other value outside 0 to 28 reach this path. It reports an AdMob
            // paid event for the ad unit in c with the AdValue in d.
            default:
                AdMobAds.AdUnit.reportPaidEvent((AdMobAds.AdUnit) this.c, (AdValue) this.d);
                return;
        }
    }
}
