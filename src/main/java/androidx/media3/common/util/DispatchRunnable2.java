/*
 * Packs a deferred call into a Runnable. The constructor stores an integer selector and three
 * untyped values. Later, run casts those values to the types its chosen branch expects and makes
 * one call. Nothing is checked at construction, so a value of the wrong type only fails with a
 * ClassCastException once run executes. Selectors 0 through 13 each have their own branch, and any
 * other value, negative ones included, falls to the default branch. The fields are final, so an
 * instance always performs the same call with the same values.
 */
package androidx.media3.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;

import com.android.billingclient.api.BillingResult;
import com.applovin.impl.fc_2;
import com.applovin.impl.fi;
import com.applovin.impl.i4_2;
import com.applovin.impl.jb_2;
import com.applovin.impl.lg_2;
import com.applovin.impl.m4_2;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.ixtafen.lib.billing.google.GoogleBillingHandler;
import com.elvovia.ad.internal.s_2;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.common.collect.v;
import com.inmobi.media.N7;
import com.inmobi.media.T7;
import com.cyvanix.framework.listener.OnProgressListener;
import com.cyvanix.framework.utils.ImageDownloader;

import io.bidmachine.media3.exoplayer.source.MediaSource;
import io.bidmachine.media3.exoplayer.source.ads.AdsMediaSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import futures.FutureTransform;
import futures.ResultFuture;
import futures.SourceFuture;

// Runs one of several deferred calls, chosen by selector, with up to three captured values.
public final class DispatchRunnable2 implements Runnable {
    /**
     * Picks the branch in run and fixes how first, second and third must be typed. For example,
     * selector 11 needs an OfflineLicenseHelper, a ResultFuture and a DrmSession, in that order.
     */
    public final int selector;
    /**
     * Values are stored as Object, and their stored order is not always the order they are passed
     * on in: selector 11 hands third to OfflineLicenseHelper.c before first and second.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchRunnable2(int selector, Object first, Object second, Object third) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
    }

	@Override
	public final void run() {
        switch (selector) {
            case 0:
                Util.d((SourceFuture) this.first, (ResultFuture) this.second, (FutureTransform) this.third);
                return;
            case 1:
                ServerSideAdInsertionMediaSource.a(
                    (ServerSideAdInsertionMediaSource) this.first, (v) this.second, (Timeline) this.third);
                return;
            case 2:
                fc_2.u(
                    (AppLovinAdRewardListener) this.first, (AppLovinAd) this.second, (Map) this.third);
                return;
            case 3:
                fi.d(
                    (fi) this.first, (Executor) this.second, (fi.b_2) this.third);
                return;
            case 4:
                jb_2.c(
                    (jb_2) this.first, (com.applovin.impl.sdk.ad.b_2) this.second, (Runnable) this.third);
                return;
            case 5:
                lg_2.a(
                    (lg_2) this.first, (View) this.second, (List) this.third);
                return;
            case 6:
                m4_2.b(
                    (m4_2) this.first, (i4_2) this.second, (Activity) this.third);
                return;
            case 7:
                com.applovin.impl.mediation.g_2.e(
                    (com.applovin.impl.mediation.g_2) this.first, (MaxAdapterResponseParameters) this.second, (Activity) this.third);
                return;
            case 8:
                // Selector 8 plays a clip in an ad view holder. The prepared listener is attached
                // before prepare is called, so it is already registered for any prepared
                // notification. The data source is then set from the clip's descriptor, starting
                // at offset 0 and spanning card.length.
                nativead.NativeAdAdapter adapter = (nativead.NativeAdAdapter) this.first;
                nativead.NativeAdAdapter.ViewHolder holder = (nativead.NativeAdAdapter.ViewHolder) this.second;
                cards.AdCardItem.Clip card = (cards.AdCardItem.Clip) this.third;
                HashMap map = nativead.NativeAdAdapter.cache;
                holder.player.setOnPreparedListener(
                        new nativead.ConsentFlow(adapter, holder));
                // Any exception from setting the source, preparing or starting is printed and
                // swallowed. On failure card.onStarted is skipped, and run still returns normally.
                try {
                    holder.player.setDataSource(card.descriptor, 0, card.length);
                    holder.player.prepare();
                    holder.player.start();
                    card.onStarted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 9:
                // Selector 9 converts the billing result and the purchase list through the
                // handler's outer instance and passes both to its listener in a single onPurchases
                // call.
                GoogleBillingHandler.PurchasesCallback handler = (GoogleBillingHandler.PurchasesCallback) this.first;
                BillingResult result = (BillingResult) this.second;
                List purchases = (List) this.third;
                handler.this$0.mBillingEasyListener.onPurchases(
                        handler.this$0.buildResult(result),
                        GoogleBillingHandler.toPurchaseInfo(purchases));
                return;
            case 10:
                ((com.elvovia.ad.internal.adselector.a_2) this.first).b((s_2) this.second, (com.elvovia.ad.internal.adselector.c_2) this.third);
                return;
            case 11:
                OfflineLicenseHelper helper = (OfflineLicenseHelper) this.first;
                ResultFuture callback = (ResultFuture) this.second;
                OfflineLicenseHelper.c((DrmSession) this.third, helper, callback);
                return;
            case 12:
                N7.a((N7) this.first, (T7) this.second, (ViewGroup) this.third);
                return;
            case 13:
                ImageDownloader.startDownload(
                        (ImageDownloader) this.first, (String) this.second, (OnProgressListener) this.third);
                return;
            // Every selector outside 0 through 13 lands here. An unexpected selector therefore
            // still casts its three values to these types and fails with ClassCastException if
            // they differ.
            default:
                AdsMediaSource.b_2.b((AdsMediaSource.b_2) this.first, (MediaSource.MediaPeriodId) this.second, (IOException) this.third);
        }
	}
}
