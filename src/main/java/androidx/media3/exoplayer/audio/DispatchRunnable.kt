/*
 * Holds a case number and three untyped values, and on run() casts the values to the types the
 * chosen case expects and then either forwards them to a static helper or does the work inline.
 * Cases 0 to 12, 16, 18, 19 and the else branch pass receiver, firstArg and secondArg straight
 * through in that order. Cases 13, 14, 15 and 17 have their own logic: showing a banner, storing
 * and reporting product details, logging an analytics event, and handing a task to an executor.
 * Nothing checks the values before the casts, so a caseId paired with the wrong argument types
 * fails at run time with ClassCastException.
 */
package androidx.media3.exoplayer.audio

import ads.AdLog
import ads.BannerAd
import analytics.EventLogger
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.amazon.aps.shared.util.ApsAsyncUtil
import com.amazon.aps.shared.util.ApsResult
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.applovin.impl.be_2
import com.applovin.impl.e9_2
import com.applovin.impl.fc_2
import com.applovin.impl.fe_2
import com.applovin.impl.h4_2
import com.applovin.impl.lg_2
import com.applovin.impl.p5_2
import com.applovin.impl.td_2
import com.applovin.impl.wq
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.ixtafen.lib.billing.google.GoogleBillingHandler
import com.unity3d.services.core.webview.WebView
import concurrent.DelegatingExecutorService
import concurrent.DelegatingFuture
import io.bidmachine.ads.networks.gam_dynamic.InternalFullscreenAd
import io.bidmachine.ads.networks.gam_dynamic.InternalFullscreenAdPresentListener
import kotlin.jvm.internal.Ref
import androidx.constraintlayout.motion.widget.DispatchRunnable as ConstraintDispatchRunnable

/**
 * The fields are fixed at construction and read only by run(), so one instance always takes the
 * same branch however many times it runs; callers must pair each caseId with the argument types
 * that branch casts to.
 */
class DispatchRunnable(
    @JvmField val caseId: Int,
    @JvmField val receiver: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?
) : Runnable {

    override fun run() {
        // Any caseId not listed, including negative values or anything above 19, falls to the else
        // branch and is treated as a BidMachine audio dispatch.
        when (caseId) {
            0 -> AudioRendererEventListener.EventDispatcher.h(
                receiver as AudioRendererEventListener.EventDispatcher,
                firstArg as Format,
                secondArg as DecoderReuseEvaluation
            )
            1 -> DrmSessionEventListener.EventDispatcher.c(
                receiver as DrmSessionEventListener.EventDispatcher,
                firstArg as DrmSessionEventListener,
                secondArg as Exception
            )
            2 -> MediaSourceEventListener.EventDispatcher.e(
                receiver as MediaSourceEventListener.EventDispatcher,
                firstArg as MediaSourceEventListener,
                secondArg as MediaLoadData
            )
            3 -> VideoRendererEventListener.EventDispatcher.b(
                receiver as VideoRendererEventListener.EventDispatcher,
                firstArg as Format,
                secondArg as DecoderReuseEvaluation
            )
            4 -> ApsAdViewImpl.d(
                receiver as ApsAdViewImpl,
                firstArg as String,
                secondArg as ValueCallback<String>
            )
            // Unlike the other forwarding cases, secondArg goes through uncast, so any value,
            // including null, reaches the helper.
            5 -> ApsAsyncUtil.c(
                receiver as ApsAsyncUtil.ApsExecutionListener<Any?>,
                firstArg as ApsResult,
                secondArg
            )
            6 -> be_2.a_2.c(receiver as be_2.a_2, firstArg as be_2, secondArg as td_2)
            7 -> fc_2.G(receiver as MaxAdReviewListener, firstArg as String, secondArg as MaxAd)
            8 -> h4_2.f(receiver as h4_2, firstArg as Activity, secondArg as h4_2.b_2)
            9 -> lg_2.f(receiver as lg_2, firstArg as String, secondArg as Runnable)
            10 -> com.applovin.impl.mediation.g_2.g(
                receiver as com.applovin.impl.mediation.g_2,
                firstArg as fe_2,
                secondArg as Runnable
            )
            11 -> com.applovin.impl.sdk.l_2.b(
                receiver as com.applovin.impl.sdk.l_2,
                firstArg as com.applovin.impl.sdk.ad.b_2,
                secondArg as Context
            )
            12 -> wq.a_2.j(receiver as wq.a_2, firstArg as e9_2, secondArg as p5_2)
            13 -> {
                val banner = receiver as BannerAd
                val newGravity = firstArg as Ref.IntRef
                val activity = secondArg as Activity

                // The banner view is created lazily and attached to the activity on first show.
                var adView = banner.adView
                if (adView == null) {
                    adView = BannerAd.createAdView(banner)
                    banner.adView = adView
                    banner.initAdView()
                }
                // The cast requires the view's params to be FrameLayout.LayoutParams; any other
                // params class throws here before anything is attached.
                val params = adView.layoutParams as FrameLayout.LayoutParams
                // A view without a parent has not been added yet, so it is attached with the
                // requested gravity. On later runs this block is skipped and only the gravity
                // comparison below can change placement.
                if (adView.parent == null) {
                    params.gravity = newGravity.element
                    activity.addContentView(adView, params)
                    adView.bringToFront()
                    AdLog.log("banner attach")
                }
                val gravity = params.gravity
                val requested = newGravity.element
                // Example: the view was attached earlier with BOTTOM and TOP is now requested, so
                // the params are updated and reassigned, which makes the view lay out again. When
                // both values match, layoutParams is left untouched.
                if (gravity != requested) {
                    params.gravity = requested
                    adView.layoutParams = params
                }
                // Every run ends by showing the view, raising it and restarting auto refresh. This
                // happens even when it was attached in this same run, so bringToFront is then
                // called twice.
                adView.visibility = View.VISIBLE
                adView.bringToFront()
                adView.startAutoRefresh()
            }
            14 -> {
                val callback = receiver as GoogleBillingHandler.ProductDetailsCallback
                val detailsList = firstArg as List<ProductDetails>
                val billingResult = secondArg as BillingResult
                // Products are stored by productId, so an entry with an id already in the shared
                // map replaces the earlier details. An empty list leaves the map unchanged but is
                // still reported below.
                if (detailsList.isNotEmpty()) {
                    for (details in detailsList) {
                        GoogleBillingHandler.productDetailsMap.put(details.productId, details)
                    }
                }
                val result = callback.handler.buildResult(billingResult)
                val list = GoogleBillingHandler.convertProductDetails(detailsList)
                // The same result and converted list go first to this callback's listener and then
                // to the handler's shared listener, so both see every query.
                callback.listener.onQueryProduct(result, list)
                callback.handler.mBillingEasyListener.onQueryProduct(result, list)
            }
            15 -> {
                val context = receiver as Context
                val eventName = firstArg as String
                val params = secondArg as Map<String, Any?>?

                // Only String, Int, Float, Long and Double values are copied into the bundle.
                val bundle = Bundle()
                // A null map still logs the event, with an empty bundle. Entries whose value is
                // null are skipped. Example: {"level": 3, "won": true, "tag": null} produces a
                // bundle holding only level = 3, because Boolean is not among the copied types.
                if (params != null) {
                    for (key in params.keys) {
                        val value = params[key]
                        if (value != null) {
                            when (value) {
                                is String -> bundle.putString(key, value)
                                is Int -> bundle.putInt(key, value)
                                is Float -> bundle.putFloat(key, value)
                                is Long -> bundle.putLong(key, value)
                                is Double -> bundle.putDouble(key, value)
                            }
                        }
                    }
                }
                EventLogger.logEvent(context, eventName, bundle)
            }
            16 -> com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher.e(
                receiver as com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher,
                firstArg as com.google.android.exoplayer2.drm.DrmSessionEventListener,
                secondArg as Exception
            )
            17 -> {
                // The task does not run on this thread. It is wrapped together with its completer
                // in a constraint-layout DispatchRunnable under case 18 of that class, and that
                // wrapper is submitted to the service's executor.
                val service = receiver as DelegatingExecutorService
                val task = firstArg as Runnable
                val completer = secondArg as DelegatingFuture.Completer
                service.executor.execute(ConstraintDispatchRunnable(18, task, completer))
            }
            18 -> WebView.a(
                receiver as WebView,
                firstArg as String,
                secondArg as ValueCallback<String>
            )
            19 -> InternalFullscreenAd.i(
                receiver as InternalFullscreenAd,
                firstArg as Activity,
                secondArg as InternalFullscreenAdPresentListener
            )
            else -> io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher.d(
                receiver as io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher,
                firstArg as io.bidmachine.media3.common.Format,
                secondArg as io.bidmachine.media3.exoplayer.DecoderReuseEvaluation
            )
        }
    }
}
