package androidx.media3.common.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.util.Pair
import android.view.View
import android.widget.FrameLayout

import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.OfflineLicenseHelper

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.applovin.impl.fc_2
import com.applovin.impl.fe_2
import com.applovin.impl.sdk.l_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener
import com.ixtafen.lib.billing.core.info.ProductConfig
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo
import com.ixtafen.lib.billing.google.GoogleBillingHandler
import com.ixtafen.sdkx.NativeAdParams
import com.galnero.out.hidden.objects.R
import com.inmobi.media.D5
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.vungle.ads.internal.downloader.AssetDownloadListener
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.load.`MraidJsLoader$downloadJs$1$2`

import io.bidmachine.ads.networks.gam.InternalGAMAd
import io.bidmachine.ads.networks.gam.InternalLoadListener
import io.bidmachine.media3.exoplayer.MediaSourceList
import io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener
import io.bidmachine.rendering.measurer.BaseCompositeMeasurer

import app.ads.AdConverter
import app.ads.AdRevenueHost

import executors.DelegatingFuture
import executors.DelegatingScheduler

import futures.AsyncTransform
import futures.PendingResult
import futures.SettableResult

import markup.MarkupEvent

import ixtafen.util.PrefsCache

import java.io.File

import net.pubnative.lite.sdk.UserAgentProvider

/**
 * Runnable whose work is selected by [b]; [c], [d] and [f] hold the values it was created with.
 */
class f_2 : Runnable {

    /**
     * Selects the branch taken in run(). Kinds 0 to 18 each have their own branch, and any other
     * value falls through to the UserAgentProvider call.
     */
    @JvmField
    val b: Int
    @JvmField
    val c: Any?
    @JvmField
    val d: Any?
    @JvmField
    val f: Any?

    constructor(kind: Int, first: Any?, second: Any?, third: Any?) {
        // Stores the arguments in declaration order: first in c, second in d, third in f.
        this.b = kind
        this.c = first
        this.d = second
        this.f = third
    }

    /**
     * Takes its arguments in a different order from the other general constructor: the future goes
     * into c and the first argument into d. Callers must match this order to the casts in run().
     */
    constructor(second: Any?, future: SettableResult<Any?>?, third: Any?, kind: Int) {
        this.c = future
        this.d = second
        this.f = third
        this.b = kind
    }

    /**
     * Every branch casts c, d and f to the types its kind expects. A value of the wrong type for
     * the chosen kind fails with ClassCastException here, not when the object is built.
     */
    override fun run() {
        when (this.b) {
            0 -> Util.a(this.c as SettableResult<Any?>?, this.d as Runnable?, this.f)
            1 -> OfflineLicenseHelper.b(
                this.f as DrmSession?,
                this.d as OfflineLicenseHelper?,
                this.c as SettableResult<Any?>?
            )

            2 -> fc_2.D(
                this.c as AppLovinAdRewardListener?,
                this.d as AppLovinAd?,
                this.f as Map<String?, String?>?
            )

            3 -> com.applovin.impl.mediation.g_2.t(
                this.c as com.applovin.impl.mediation.g_2?,
                this.d as fe_2?,
                this.f as Activity?
            )

            4 -> l_2.a(
                this.c as l_2?,
                this.d as com.applovin.impl.sdk.ad.b_2?,
                this.f as Context?
            )

            5 -> {
                // These three casts are non-null, so a null host, params or ad throws before
                // anything is shown.
                val adRevenueHost: AdRevenueHost = this.c as AdRevenueHost
                val nativeAdParams: NativeAdParams = this.d as NativeAdParams
                val maxAd: MaxAd = this.f as MaxAd
                val displayContainer: FrameLayout? = adRevenueHost.container
                // With no container the call does nothing: no view is created and no shown event
                // is reported.
                if (displayContainer != null) {
                    // 0 is View.VISIBLE. It shows a container that may have been hidden after an
                    // earlier ad.
                    displayContainer.visibility = 0
                    displayContainer.bringToFront()
                    val alignBottom: Boolean = nativeAdParams.alignBottom
                    // The native view is built and rendered only once per host. Later runs reuse
                    // it and only update its placement.
                    if (adRevenueHost.nativeAdView == null) {
                        val nativeAdView = MaxNativeAdView(
                            MaxNativeAdViewBinder.Builder(nativeAdParams.layoutId)
                                .setTitleTextViewId(R.id.primary)
                                .setBodyTextViewId(R.id.secondary)
                                .setIconImageViewId(sg.bigo.ads.R.id.icon)
                                .setStarRatingContentViewGroupId(R.id.rating_bar)
                                .setMediaContentViewGroupId(com.appnext.R.id.media_view)
                                .setOptionsContentViewGroupId(R.id.options)
                                .setCallToActionButtonId(R.id.cta)
                                .build(), adRevenueHost.context
                        )
                        // Show the star rating when the ad has one, the body text otherwise
                        nativeAdView
                            .findViewById<View>(if (maxAd.nativeAd?.starRating != null) R.id.rating_bar else R.id.secondary)
                            ?.visibility =
                            0
                        adRevenueHost.nativeAdView = nativeAdView
                        adRevenueHost.renderer.render(
                            nativeAdView, maxAd
                        )
                    }
                    // A null parent means the view is not attached yet, either on first creation
                    // or after it was detached from the container.
                    val parent: Any? =
                        if (adRevenueHost.nativeAdView != null) adRevenueHost.nativeAdView!!.getParent() else null
                    val layoutParams: FrameLayout.LayoutParams
                    // The shown event is reported only here, when the view is added. Repositioning
                    // a view that is already attached never reports it again.
                    if (parent == null) {
                        layoutParams = FrameLayout.LayoutParams(
                            nativeAdParams.width, nativeAdParams.height
                        )
                        // 81 = bottom | centre horizontal, 49 = top | centre horizontal, 51 = top | left
                        layoutParams.gravity =
                            if (nativeAdParams.marginStart == 0) (if (alignBottom) 81 else 49) else 51
                        if (alignBottom) {
                            layoutParams.bottomMargin = nativeAdParams.marginVertical
                        } else {
                            layoutParams.topMargin = nativeAdParams.marginVertical
                        }
                        layoutParams.leftMargin = nativeAdParams.marginStart
                        displayContainer.addView(adRevenueHost.nativeAdView, layoutParams)
                        adRevenueHost.listener.onAdShown(AdConverter.toAd(maxAd))
                    } else {
                        // Reuses the attached view's params, so they must already be
                        // FrameLayout.LayoutParams, as set by the add branch.
                        val layoutParams3: FrameLayout.LayoutParams =
                            adRevenueHost.nativeAdView!!.getLayoutParams() as FrameLayout.LayoutParams
                        layoutParams3.gravity =
                            if (nativeAdParams.marginStart == 0) (if (alignBottom) 81 else 49) else 51
                        if (alignBottom) {
                            // Clears the opposite margin. The params are reused, so a margin left
                            // from an earlier alignment would otherwise stay in effect.
                            layoutParams3.topMargin = 0
                            layoutParams3.bottomMargin = nativeAdParams.marginVertical
                        } else {
                            layoutParams3.topMargin = nativeAdParams.marginVertical
                            layoutParams3.bottomMargin = 0
                        }
                        layoutParams3.leftMargin = nativeAdParams.marginStart
                        layoutParams3.width = nativeAdParams.width
                        layoutParams3.height = nativeAdParams.height
                        layoutParams = layoutParams3
                    }
                    // Setting the params again makes the view lay out anew. Only mutating the
                    // reused params object would not.
                    adRevenueHost.nativeAdView!!.setLayoutParams(layoutParams)
                }
            }

            6 -> {
                val historyListener: GoogleBillingHandler.HistoryResponseListener =
                    this.c as GoogleBillingHandler.HistoryResponseListener
                val billingResult: BillingResult? = this.d as BillingResult?
                val list: List<*>? = this.f as List<*>?
                val buildResult = historyListener.`this$0`.buildResult(billingResult)
                val arrayList: ArrayList<PurchaseHistoryInfo> = ArrayList<PurchaseHistoryInfo>()
                // A null or empty history still reaches both listeners below, with an empty list.
                if (!list.isNullOrEmpty()) {
                    var i: Int = 0
                    while (i < list.size) {
                        val purchaseHistoryRecord: PurchaseHistoryRecord =
                            list.get(i) as PurchaseHistoryRecord
                        val purchaseHistoryInfo: PurchaseHistoryInfo =
                            PurchaseHistoryInfo()
                        purchaseHistoryInfo.setPurchaseToken(purchaseHistoryRecord.getPurchaseToken())
                        purchaseHistoryInfo.setPurchaseTime(purchaseHistoryRecord.getPurchaseTime())
                        purchaseHistoryInfo.setBaseObj(purchaseHistoryRecord)
                        val it: Iterator<String> = purchaseHistoryRecord.getSkus().iterator()
                        while (it.hasNext()) {
                            // Skus with no ProductConfig are left out, so an entry can end up
                            // holding no products.
                            val productConfig: ProductConfig? =
                                GoogleBillingHandler.`access$1900`(it.next())
                            if (productConfig != null) {
                                purchaseHistoryInfo.addProduct(productConfig)
                            }
                        }
                        // Keeps a full copy of the record's fields beside the summary fields set
                        // above.
                        val googleBillingPurchaseHistory: PurchaseHistoryInfo.GoogleBillingPurchaseHistory =
                            PurchaseHistoryInfo.GoogleBillingPurchaseHistory()
                        googleBillingPurchaseHistory.setDeveloperPayload(purchaseHistoryRecord.getDeveloperPayload())
                        googleBillingPurchaseHistory.setOriginalJson(purchaseHistoryRecord.getOriginalJson())
                        googleBillingPurchaseHistory.setPurchaseTime(purchaseHistoryRecord.getPurchaseTime())
                        googleBillingPurchaseHistory.setPurchaseToken(purchaseHistoryRecord.getPurchaseToken())
                        googleBillingPurchaseHistory.setQuantity(purchaseHistoryRecord.getQuantity())
                        googleBillingPurchaseHistory.setSignature(purchaseHistoryRecord.getSignature())
                        googleBillingPurchaseHistory.setSkus(purchaseHistoryRecord.getSkus())
                        purchaseHistoryInfo.setGoogleBillingPurchaseHistory(googleBillingPurchaseHistory)
                        arrayList.add(purchaseHistoryInfo)
                        i++
                    }
                }
                // The per-request callback runs before the shared listener, and both receive the
                // same list instance.
                historyListener.callback.onQueryOrderHistory(buildResult, historyListener.tag, arrayList)
                historyListener.`this$0`.mBillingEasyListener.onQueryOrderHistory(
                    buildResult,
                    historyListener.tag,
                    arrayList
                )
            }

            7 -> {
                val prefsCache: PrefsCache = this.c as PrefsCache
                val str: String? = this.d as String?
                val str2: String? = this.f as String?
                val edit: SharedPreferences.Editor = prefsCache.prefs.edit()
                // Stores the string under the given key in the cache's preferences.
                edit.putString(str, str2)
                // commit() writes synchronously on the thread running this Runnable, and its
                // success result is ignored.
                edit.commit()
            }

            8 -> com.google.android.exoplayer2.drm.OfflineLicenseHelper.d(
                this.f as com.google.android.exoplayer2.drm.DrmSession?,
                this.d as com.google.android.exoplayer2.drm.OfflineLicenseHelper?,
                this.c as SettableResult<Any?>?
            )

            9 -> com.google.android.exoplayer2.util.Util.a(
                this.d as PendingResult<Any?>?,
                this.c as SettableResult<Any?>?,
                this.f as AsyncTransform<Any?, Any?>?
            )

            10 -> {
                // Wraps the runnable and its completion in a kind-21 task and hands it to the
                // delegate executor. It is not run on the current thread.
                val scheduler: DelegatingScheduler = this.c as DelegatingScheduler
                val runnable: Runnable? = this.d as Runnable?
                val completion: DelegatingFuture.Completion<*>? = this.f as DelegatingFuture.Completion<*>?
                scheduler.delegate.execute(androidx.media3.exoplayer.audio.f_2(21, runnable, completion))
            }

            11 -> D5.c(
                this.c as D5?,
                this.d as String?,
                this.f as String?
            )

            12 -> ShowOperationState.d(
                this.c as ShowOperationState?,
                this.d as UnityAds.UnityAdsShowError?,
                this.f as String?
            )

            13 -> `MraidJsLoader$downloadJs$1$2`.a(
                this.c as AssetDownloadListener.DownloadError?,
                this.d as DownloadRequest?,
                this.f as File?
            )

            14 -> InternalGAMAd.b(
                this.c as InternalGAMAd?,
                this.d as Context?,
                this.f as InternalLoadListener?
            )

            15 -> MediaSourceList.a_2.d(
                this.c as MediaSourceList.a_2?,
                this.d as Pair<*, *>?,
                this.f as Exception?
            )

            16 -> DrmSessionEventListener.EventDispatcher.d(
                this.c as DrmSessionEventListener.EventDispatcher?,
                this.d as DrmSessionEventListener?,
                this.f as Exception?
            )

            17 -> io.bidmachine.rendering.internal.adform.html.a_2.h(
                this.c as io.bidmachine.rendering.internal.adform.html.a_2?,
                this.d as MarkupEvent?,
                this.f as String?
            )

            18 -> BaseCompositeMeasurer.a(
                this.c as BaseCompositeMeasurer?,
                this.f as Handler?,
                this.d as Runnable?
            )

            else -> UserAgentProvider.a(
                this.c as UserAgentProvider?,
                this.d as Context?,
                this.f as SharedPreferences?
            )
        }
    }

    /**
     * Builds kind 8 with the fields laid out as that branch reads them: session in f, helper in d,
     * future in c.
     */
    constructor(
        drmSession: com.google.android.exoplayer2.drm.DrmSession?,
        offlineLicenseHelper: com.google.android.exoplayer2.drm.OfflineLicenseHelper?,
        future: SettableResult<Any?>?
    ) {
        this.b = 8
        this.d = offlineLicenseHelper
        this.f = drmSession
        this.c = future
    }

    /**
     * Builds kind 18: measurer in c, handler in f, runnable in d, matching the casts in that
     * branch.
     */
    constructor(measurer: BaseCompositeMeasurer?, handler: Handler?, runnable: Runnable?) {
        this.b = 18
        this.c = measurer
        this.f = handler
        this.d = runnable
    }
}
