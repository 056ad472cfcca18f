/*
 * Bridges the host's ad adapter calls to the sdkx `ads` facade. The `has*` methods check readiness
 * by AdType, and the `show*` and `hide*` methods pass straight through to the facade. init
 * registers one AdEventForwarder, which turns each sdkx event it overrides into an AdInfo for
 * adListener(), so events reach the host only after init has run. Revenue in AdInfo depends on
 * which mediation SdkManager reports: TopOn values are scaled down, and MAX values are read from
 * the raw MaxAd. The only state carried across events is the video reward flag.
 */
package com.ixtafen.lib.ad.adapter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.ixtafen.lib.ad.config.AdConfig
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import com.ixtafen.lib.core.manager.SdkManager
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.ads
import sdk.AppHolder

class SdkXAdapter : BaseAdAdapter() {
    private var isFirstStart = true

    companion object {
        const val PARAM_KEY_GRAVITY = "gravity"
        const val GRAVITY_TOP = 48
        /**
         * These gravity values are passed to ads.showBanner. GRAVITY_BOTTOM is also the fallback
         * when the gravity parameter is present but maps to null.
         */
        const val GRAVITY_BOTTOM = 80
    }

    private fun log(msg: String) {
        if (AppHolder.isDebug()) {
            IxtafenLog.logLibInfo(getSdkName(), msg)
        }
    }

    override fun getSdkName(): String {
        return "SdkX"
    }

    override fun init(app: Application) {
        // This listener registration is the only link between the app and sdkx events; the
        // lifecycle overrides below never touch the facade.
        ads.setAdListener(AdEventForwarder())
    }

    override fun onGetAdConfig(): AdConfig {
        return AdConfig()
    }

    override fun setDebug(isDebug: Boolean) {
    }

    override fun onCreate(activity: Activity) {
        super.onCreate(activity)
    }

    override fun onResume(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
    }

    override fun setConfigJson(json: String?) {
    }

    override fun hasBanner(context: Context): Boolean {
        // The banner is always reported as available
        ads.hasAd(AdType.BANNER)
        return true
    }

    override fun hasInterstitial(context: Context): Boolean {
        return ads.hasAd(AdType.INTERSTITIAL)
    }

    override fun hasInterstitialVideo(context: Context): Boolean {
        return ads.hasAd(AdType.INTERSTITIAL)
    }

    override fun hasVideo(context: Context): Boolean {
        return ads.hasAd(AdType.VIDEO)
    }

    override fun hasSplash(context: Context): Boolean {
        return ads.hasAd(AdType.SPLASH)
    }

    override fun loadAd(context: Context, adType: String): Boolean {
        return true
    }

    override fun showBanner(
        context: Context,
        viewGroup: ViewGroup?,
        sceneInfo: SceneInfo
    ): Boolean {
        if (sceneInfo.paramMap.containsKey(PARAM_KEY_GRAVITY)) {
            // If the key is present with a null value, the gravity falls back to 80. If the key is
            // absent, the banner goes through the generic showAd path instead of a
            // gravity-specific call.
            val gravity = sceneInfo.paramMap[PARAM_KEY_GRAVITY]?.toInt() ?: GRAVITY_BOTTOM
            ads.showBanner(gravity)
        } else {
            ads.showAd(AdType.BANNER)
        }
        return true
    }

    override fun showInterstitial(context: Context, sceneInfo: SceneInfo): Boolean {
        // takeIf turns a false hasAd into null, so the elvis yields false and showAd is never
        // called. When an interstitial is ready, it is shown and true is returned.
        return ads.hasAd(AdType.INTERSTITIAL).takeIf { it }?.let {
            ads.showAd(AdType.INTERSTITIAL, InterstitialCallback)
            true
        } ?: false
    }

    override fun showVideo(context: Context, sceneInfo: SceneInfo): Boolean {
        // Uses the same readiness gate as showInterstitial. The reward itself arrives later
        // through AdEventForwarder.onAdRewarded.
        return ads.hasAd(AdType.VIDEO).takeIf { it }?.let {
            ads.showAd(AdType.VIDEO, VideoCallback)
            true
        } ?: false
    }

    override fun showInterstitialVideo(context: Context, sceneInfo: SceneInfo): Boolean {
        // 暂不支持
        return false
    }

    override fun showNative(
        context: Context,
        viewGroup: ViewGroup?,
        sceneInfo: SceneInfo
    ): Boolean {
        val params = NativeAdParams(true, 16, 0)
        ads.showNative(params)
        return true
    }

    override fun showSplash(
        context: Context,
        viewGroup: ViewGroup?,
        sceneInfo: SceneInfo
    ): Boolean {
        ads.showAd(AdType.SPLASH, SplashCallback)
        return true
    }

    override fun getBannerHeight(context: Context): Int {
        return ads.getBannerHeight()
    }

    override fun hideBanner(context: Context, viewGroup: ViewGroup?) {
        ads.hideBanner()
    }

    override fun hideNative(context: Context, sceneInfo: SceneInfo) {
        ads.hideNative()
    }

    inner class AdEventForwarder: AdListener {
        /**
         * Set by a VIDEO reward and reported with the next close, then cleared when a VIDEO ad
         * closes, so each video close carries whether that video rewarded.
         */
        private var videoRewarded = false

        private fun Ad.toAdInfo() : AdInfo {
            val adInfo = AdInfo()
            // The enum name is lowercased, so INTERSTITIAL becomes interstitial.
            adInfo.type = type.name.lowercase()
            adInfo.`object` = rawInfo
            adInfo.platform = networkName
            // When sdkx supplies revenue, TopOn builds divide it by 1000, so 2.5 becomes 0.0025.
            // The let block ends in an assignment and yields Unit, so the elvis branch runs only
            // when revenue is null.
            revenue?.let {
                adInfo.revenuePrice = if (SdkManager.hasTopOn()) {
                    it.value / 1000.0
                } else {
                    it.value
                }
                adInfo.revenueCurrencyCode = it.currencyCode
            } ?: apply {
                val info = rawInfo
                // With no sdkx revenue, a MAX raw ad supplies the price, with USD as the currency.
                // Otherwise both revenue fields keep AdInfo's defaults.
                if (SdkManager.hasMax() && info != null && info is MaxAd) {
                    adInfo.revenuePrice = info.revenue
                    adInfo.revenueCurrencyCode = "USD"
                }
            }
            return adInfo
        }

        override fun onAdClicked(ad: Ad) {
            log("onAdClicked")
            adListener().onAdClick(ad.toAdInfo())
        }

        override fun onAdClosed(ad: Ad) {
            log("onAdClosed")
            // The flag is read before it is reset, so this close still reports the reward of the
            // video being closed.
            adListener().onAdClose(ad.toAdInfo(), videoRewarded)
            if (ad.type == AdType.VIDEO) {
                videoRewarded = false
            }
        }

        override fun onAdFailedToLoad(ad: Ad, e: Exception) {
            log("onAdFailedToLoad")
            adListener().onAdLoadFail(ad.toAdInfo(), e.message)
        }

        override fun onAdFailedToShow(ad: Ad, e: Exception) {
            log("onAdFailedToShow")
            adListener().onAdShowFail(ad.toAdInfo(), e.message)
        }

        override fun onAdLoaded(ad: Ad) {
            log("onAdLoaded")
            adListener().onAdLoad(ad.toAdInfo())
        }

        override fun onAdRequest(ad: Ad) {
            super.onAdRequest(ad)
            log("onAdRequest")
            adListener().onAdLoadStart(ad.toAdInfo())
        }

        override fun onAdRevenue(ad: Ad) {
            log("onAdRevenue")
            adListener().onAdRevenuePaid(ad.toAdInfo())
        }

        override fun onAdRewarded(ad: Ad) {
            log("onAdRewarded")
            adListener().onAdReward(ad.toAdInfo())
            if (ad.type == AdType.VIDEO) {
                videoRewarded = true
            }
        }

        override fun onAdShown(ad: Ad) {
            log("onAdShown")
            adListener().onAdShow(ad.toAdInfo())
            // With TopOn, revenue is emitted on every show by reusing onAdRevenue, so the host
            // gets both onAdShow and onAdRevenuePaid for the same ad.
            if (SdkManager.hasTopOn()) {
                onAdRevenue(ad)
            }
        }
    }
    /**
     * Receives the per-show AdResult but does nothing with it, so interstitial outcomes reach the
     * host only through AdEventForwarder; the video and splash callbacks below behave the same
     * way.
     */
    private object InterstitialCallback: (AdResult) -> Unit {
        override fun invoke(result: AdResult) {
        }
    }
    private object VideoCallback: (AdResult) -> Unit {
        override fun invoke(result: AdResult) {
        }
    }
    private object SplashCallback: (AdResult) -> Unit {
        override fun invoke(result: AdResult) {
        }
    }
}
