/*
 * Keeps one MAX banner view for a placement and attaches it to an activity's decor view. show
 * reattaches an existing view and restarts auto-refresh, or creates, loads and adds a new one when
 * none exists. loadAd loads directly through the MaxAdView, or first sends a DTBAdRequest when an
 * Amazon slot is set. createView wires revenue, request and event listeners that write back into
 * loaded, retryTask and viewRef. hideAdView only hides and pauses the view, while destroyAdView
 * cancels any pending retry and tears the view down so the next show builds a new one.
 */
package app.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.amazon.device.ads.DTBAdRequest
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRequestListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.WrapAdListener
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicReference

/**
 * Banner 广告实现，封装 MaxAdView + 自动刷新重试 + 可选 Amazon 竞价
 */
internal class BannerAd2(
    internal val activity: Activity,
    placementId: String,
    amazonSlotId: String?,
    isLeaderBoard: Boolean,
    listener: WrapAdListener
) : BaseAd(activity, placementId, listener) {

    /**
     * Exposes the constructor listener as an AdListener, which BannerAdListener calls for load,
     * click, close and failure events.
     */
    internal val listener: AdListener = listener
    /**
     * parseBoolean yields false for null or any text other than "true" in any case. When true, the
     * view is built eagerly and show always uses the constructor activity.
     */
    private val singleActivity = java.lang.Boolean.parseBoolean(SdkX.getProperty("sdkX_single_activity"))
    /**
     * Stays null when no Amazon slot id is given; loadAd then loads the MaxAdView directly.
     */
    internal var amazonSlot = amazonSlotId?.let { AmazonBannerSize(it, isLeaderBoard) }
    internal val ad = Ad(AdType.BANNER, "applovinMax", placementId)
    /**
     * Set by createView on every view it builds, so it holds the most recently created view.
     */
    internal val viewRef = AtomicReference<MaxAdView>()
    /**
     * Cleared whenever a view is created or a request starts; set true only in
     * BannerAdListener.onAdLoaded.
     */
    internal var loaded = false
    /**
     * The reload currently posted on handler; it is kept so a later failure can replace it and
     * destroyAdView can cancel it.
     */
    internal var retryTask: Runnable? = null

    // 在 gravity 赋值之前创建，此时 gravity 仍为 0
    internal var view: MaxAdView? = if (singleActivity) createView(this) else null

    @JvmField
    internal var gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    override fun show(onResult: ((AdResult) -> Unit)?) {
        // Outside single-activity mode, the banner follows whatever activity SdkX reports as
        // current.
        val activity = if (singleActivity) this.activity else SdkX.currentActivity
        // Gravity is snapshotted at call time, so the posted runnable uses the value set before
        // show, not a later one.
        val gravityRef = Ref.IntRef()
        gravityRef.element = gravity
        activity.runOnUiThread {
            view?.let {
                // A view can have only one parent, so it is removed from the old one, e.g. a
                // previous activity's decor view, before being added here.
                if (it.parent !== activity.window.decorView) {
                    (it.parent as? ViewGroup)?.removeView(it)
                    (activity.window.decorView as ViewGroup).addView(it)
                }
                it.visibility = View.VISIBLE
                // Restarts the refresh that hideAdView stopped.
                it.startAutoRefresh()
                it.bringToFront()
                (it.layoutParams as FrameLayout.LayoutParams).gravity = gravityRef.element
            } ?: run {
                // createView's own params are replaced here with ones sized for this activity and
                // carrying the captured gravity. view is assigned before loadAd because loadAd
                // does nothing while view is null.
                createView(this).let {
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
                    )
                    params.gravity = gravityRef.element
                    it.layoutParams = params
                    view = it
                    loadAd()
                    (activity.window.decorView as ViewGroup).addView(it)
                }
            }
        }
        // COMPLETE is reported right away, before the UI work runs and whatever the load outcome.
        onResult?.invoke(AdResult.COMPLETE)
    }

    fun loadAd() {
        view?.let {
            val slot = amazonSlot
            if (slot == null) {
                it.loadAd()
            } else {
                // In the Amazon path the MaxAdView is not loaded here; the request's callback
                // receives this banner instead.
                val adSize = slot.adSize
                DTBAdRequest().apply {
                    setSizes(adSize)
                }.loadAd(BannerAdCallback(this@BannerAd2))
            }
        }
    }

    /**
     * A single-activity banner is only hidden and reused; otherwise hiding destroys it.
     */
    internal val hideOnly get() = singleActivity
    internal val adView get() = view

    /**
     * The view stays attached and keeps its listeners, so a later show only has to make it visible
     * again.
     */
    internal fun hideAdView() {
        view?.visibility = View.GONE
        view?.stopAutoRefresh()
    }

    internal fun destroyAdView() {
        // The pending retry is cancelled first so no delayed reload fires after teardown.
        retryTask?.let {
            handler.removeCallbacks(it)
            retryTask = null
        }
        view?.let {
            it.stopAutoRefresh()
            (it.parent as? ViewGroup)?.removeView(it)
            // Listeners are detached before destroy so the SDK has no route back into this banner.
            it.setListener(null)
            it.setRevenueListener(null)
            it.destroy()
        }
        // With view null, the next show takes the create-and-load path.
        view = null
    }

    companion object {
        internal fun createView(bannerAd: BannerAd2): MaxAdView {
            // Uses SdkX's current activity rather than the banner's own activity, and resets
            // loaded for the new view.
            val activity = SdkX.currentActivity
            bannerAd.loaded = false
            val maxAdView = MaxAdView(bannerAd.ad.adUnitId, activity)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
            )
            params.gravity = bannerAd.gravity
            maxAdView.layoutParams = params
            maxAdView.setExtraParameter("adaptive_banner", "true")
            maxAdView.setRevenueListener(RevenueListener(bannerAd, 0))
            // Each new ad request clears loaded until onAdLoaded sets it again.
            maxAdView.setRequestListener(MaxAdRequestListener { bannerAd.loaded = false })
            maxAdView.setListener(BannerAdListener(bannerAd, bannerAd.handler))
            bannerAd.viewRef.set(maxAdView)
            return maxAdView
        }
    }
}
