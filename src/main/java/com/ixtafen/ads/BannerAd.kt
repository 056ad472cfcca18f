/*
 * Shows an AppLovin MAX adaptive banner as a view added to an activity's content and forwards its
 * load, click, close and revenue callbacks to an AdListener. In single-activity mode one view is
 * built at construction, and hide only makes it invisible and stops refresh. Otherwise hide
 * destroys the view, and the next show builds, attaches and loads a new one. Loading goes straight
 * to the MAX view, or through an AmazonBanner when a slot is given. A failed load or display
 * schedules one delayed reload on the main-thread handler, with exponential backoff.
 */
package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import kotlin.math.pow

internal class BannerAd(
    private val activity: Activity,
    adUnitId: String,
    amazonSlot: String?,
    amazonFlag: Boolean = false,
    internal val listener: AdListener
) : BaseAd(activity, adUnitId, listener) {
    /**
     * parseBoolean yields true only for "true" in any letter case, so a missing or different value
     * selects the multi-activity path.
     */
    private val isSingleActivity = java.lang.Boolean.parseBoolean(getSdkXString("sdkX_single_activity"))
    private var amazonBanner = if (amazonSlot == null) null else AmazonBanner(amazonSlot, amazonFlag)

    internal val ad = Ad(AdType.BANNER, "applovinMax", adUnitId)
    internal var hasLoaded = false

    /**
     * Mirrors the current view for holderImpl, which Java sees as getImpl(). In multi-activity
     * mode hide clears it at once, before the UI-thread teardown of impl runs.
     */
    private val implHolder = AtomicReference<MaxAdView?>()

    val holderImpl: MaxAdView?
        @JvmName("getImpl") get() = implHolder.get()
    /**
     * Holds the single queued retry, so that a new failure or a hide can cancel it before another
     * is posted.
     */
    internal var pendingAction: Runnable? = null

    @JvmField
    var impl: MaxAdView? = if (isSingleActivity) createBanner() else null
    private fun createBanner(activity: Activity = getCurrentActivity()): MaxAdView {
        hasLoaded = false
        val impl = MaxAdView(ad.adUnitId, activity)
        // Width -1 is MATCH_PARENT; the height is the adaptive banner height for this activity,
        // converted from dp to pixels.
        impl.layoutParams = FrameLayout.LayoutParams(-1, AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)).apply {
            gravity = bannerGravity
        }
        impl.setExtraParameter("adaptive_banner", "true")
        // Each revenue event is reported both as a show and as revenue in USD.
        impl.setRevenueListener { maxAd ->
            listener.onAdShown(maxAd.toAd())
            listener.onAdRevenue(maxAd.toAd().copy(revenue = AdRevenue(maxAd.revenue, "USD")))
        }
        impl.setRequestListener { listener.onAdRequest(ad.copy(adUnitId = it)) }

        val handler = handler
        impl.setListener(object : MaxAdViewAdListener {
            var retryAttempt = initRetryCount
            // The delay is 2^min(maxRetryCount, attempt) seconds times error.delayFactor(), plus
            // up to 2 s of jitter. With the defaults the first failure waits 4 s before scaling,
            // the next 8 s, and from the sixth failure on 128 s. The counter grows on each call
            // until onAdLoaded resets it.
            fun reload(error: MaxError) {
                // exponential backoff scaled by the error type, plus random jitter
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(maxRetryCount, retryAttempt++)).toLong()) * error.delayFactor() + (Math.random() * 2000).toLong()
                pendingAction?.let(handler::removeCallbacks)
                val action = Runnable {
                    loadAd()
                    pendingAction = null
                }
                handler.postDelayed(action, delayMillis)
                pendingAction = action
            }

            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = initRetryCount
                hasLoaded = true
                listener.onAdLoaded(ad.toAd())
            }
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                reload(error)
                listener.onAdFailedToLoad(this@BannerAd.ad, Exception("errCode:" + error.code + " msg:" + error.message))
            }

            override fun onAdDisplayed(ad: MaxAd) { }
            override fun onAdHidden(ad: MaxAd) {
                handler.post { loadAd() }
                listener.onAdClosed(ad.toAd())
            }
            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                reload(error)
                listener.onAdFailedToShow(this@BannerAd.ad, Exception("errCode:" + error.code + " msg:" + error.message))
            }
            override fun onAdExpanded(ad: MaxAd) { }
            override fun onAdCollapsed(ad: MaxAd) { }
        })
        implHolder.set(impl)
        return impl
    }

    fun hide() {
        fun hideImpl() {
            impl?.visibility = View.GONE
            impl?.stopAutoRefresh()
        }

        if (isSingleActivity) {
            activity.runOnUiThread(::hideImpl)
        } else impl?.let {
            implHolder.set(null)
            activity.runOnUiThread {
                pendingAction?.let { action ->
                    handler.removeCallbacks(action)
                    pendingAction = null
                }
                impl?.let { view ->
                    view.stopAutoRefresh()
                    (view.parent as ViewGroup?)?.removeView(impl)
                    view.setListener(null)
                    view.setRevenueListener(null)
                    view.destroy()
                }
                impl = null
            }
        }
    }

    override fun isLoaded() = hasLoaded

    /**
     * Does nothing while no view exists. With an AmazonBanner, the request is delegated to it and
     * this banner is passed along.
     */
    override fun loadAd() {
        impl?.let {
            val amazonBanner = amazonBanner
            if (amazonBanner == null) it.loadAd()
            else amazonBanner.loadAd(this)
        }
    }

    override fun show(callback: ((AdResult)->Unit)?) {
        fun showImpl(newGravity: Int, act: Activity) {
            val impl = impl ?: createBanner().also {
                this@BannerAd.impl = it
                loadAd()
            }
            val params = impl.layoutParams as FrameLayout.LayoutParams
            // The view is attached only once; if it is already in a layout, only its gravity is
            // updated below.
            if (impl.parent == null) {
                params.gravity = newGravity
                act.addContentView(impl, params)
                impl.bringToFront()
                log("banner attach")
            }

            if (params.gravity != newGravity) {
                params.gravity = newGravity
                impl.layoutParams = params
            }

            impl.visibility = View.VISIBLE
            impl.bringToFront()
            impl.startAutoRefresh()
        }
        // The callback reports COMPLETE right after showImpl is posted. When called off the UI
        // thread, showImpl may not have run yet.
        if (isShowable()) {
            val activity = if (isSingleActivity) this.activity else getCurrentActivity()
            // Gravity is read now, so the posted work uses the value current at this call.
            val newGravity = bannerGravity
            activity.runOnUiThread { showImpl(newGravity, activity) }
            callback?.invoke(AdResult.COMPLETE)
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    @JvmField
    var bannerGravity = Gravity.CENTER or Gravity.BOTTOM
    fun show(gravity: Int) {
        // Gravity.CENTER is OR'ed into the request, e.g. Gravity.BOTTOM becomes BOTTOM or CENTER.
        // The result is stored before show reads it.
        val newGravity = gravity or Gravity.CENTER
        val needChangeGravity = newGravity != bannerGravity
        bannerGravity = newGravity

        show {
            if (needChangeGravity && it == AdResult.FAIL && impl != null) {
                activity.runOnUiThread {
                    impl?.let { impl ->
                        (impl.layoutParams as FrameLayout.LayoutParams).apply {
                            this.gravity = bannerGravity
                            impl.layoutParams = this
                        }
                    }
                }
            }
        }
    }

    private fun isShowable(): Boolean {
        return true
    }
}
