/*
 * Acts as the single AdsComponent entry point that builds and drives rewarded, interstitial,
 * banner, splash and native ad objects from sdkX string settings. init builds one listener chain
 * around holderListener, optionally sets up Amazon for the banner, creates each ad whose id is
 * valid and whose type is not disabled, and then marks setup complete. hasAd and showAd are gated
 * by isInitComplete and the disableAds set. A banner requested before setup is remembered in
 * showBannerWhenInit and shown once loading starts on the main thread.
 */
package com.ixtafen.ads

import android.app.Activity
import android.content.res.Resources
import android.text.TextUtils
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.AdsComponent
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

public object Ads : AdsComponent {
    private val holderListener = PlaceHolderAdListener()
    /**
     * Types listed here make hasAd report false and showAd fail, and init skips creating them;
     * entries are only ever added, never removed.
     */
    private val disableAds = mutableSetOf<AdType>()

    /**
     * Set as the last step of init; until then hasAd returns false and showAd ignores every type
     * except a banner request.
     */
    @Volatile
    private var isInitComplete = false

    /**
     * Set before any setup work, so a second init call returns at once even while the first is
     * still running.
     */
    @Volatile
    private var inited = false

    private var rewardedAd: RewardedAd? = null
    private var interstitialAd: InterstitialAd? = null

    @Volatile
    private var showBannerWhenInit = false
    private var bannerAd: BannerAd? = null
    /**
     * Starts as 56 dp in pixels using the system density, e.g. 56 × 2.75 = 154 px; init replaces
     * it with the adaptive banner height.
     */
    override var bannerHeight: Int = (56f * Resources.getSystem().displayMetrics.density).toInt()
        private set
    @Volatile
    private var bannerGravity: Int = Gravity.BOTTOM

    /**
     * Only one splash path is active: when splashAd2 exists, init creates neither
     * hotInterstitialAd nor splashAd.
     */
    private var splashAd2: MaxSplashAd? = null
    private var hotInterstitialAd: HotSplashAd? = null
    private var splashAd: SplashAd? = null
    private var nativeAd: NativeAd? = null

    /**
     * Detaches the two lifecycle-observing splash objects from the process lifecycle and drops
     * them; splashAd stays, but the SPLASH entry in disableAds still blocks it.
     */
    private fun disableSplash() {
        splashAd2?.let {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(it)
        }
        splashAd2 = null
        hotInterstitialAd?.let {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(it)
        }
        hotInterstitialAd = null
    }

    /**
     * A null type disables every AdType; ads already created stay in memory, but hasAd and showAd
     * treat them as absent.
     */
    override fun disableAd(type: AdType?) {
        if (type == null) {
            AdType.values().forEach(disableAds::add)
            disableSplash()
        } else {
            disableAds.add(type)
            if (type == AdType.SPLASH) {
                disableSplash()
            }
        }
    }

    /**
     * A missing ad object yields null, which the trailing elvis turns into false.
     */
    override fun hasAd(type: AdType): Boolean {
        if (!isInitComplete || type in disableAds) return false
        return when (type) {
            AdType.VIDEO -> rewardedAd?.isLoaded()
            AdType.INTERSTITIAL -> interstitialAd?.isLoaded()
            AdType.BANNER -> bannerAd?.isLoaded()
            // Mirrors the init rule that splashAd2 takes precedence over splashAd.
            AdType.SPLASH -> if (splashAd2 == null) splashAd?.isLoaded() else splashAd2!!.isLoaded()
            AdType.NATIVE -> nativeAd?.isLoaded()
            else -> false
        } ?: false
    }

    override fun hideBanner() {
        if (isInitComplete) {
            bannerAd?.hide()
        }
        // Clearing the flag also cancels a banner show queued before init completed.
        showBannerWhenInit = false
    }

    override fun hideNative() {
        nativeAd?.hide()
    }

    public fun init(activity: Activity) {
        if (inited) return
        inited = true
        // Converts the adaptive banner height from dp to pixels with the activity's density.
        bannerHeight = (MaxAdFormat.BANNER.getAdaptiveSize(activity).height * activity.resources.displayMetrics.density).toInt()
        var hasFirebase = false
        // hasFirebase becomes true only when this block runs through, which needs the
        // FirebaseAnalytics class to resolve at runtime.
        safeRun { hasFirebase = FirebaseAnalytics::class.java.name.isNotEmpty() }
        // Each wrapper below encloses the previous one, so with all enabled the outermost is
        // Adjust, then ARO, then the six Taichi wrappers in reverse list order, then logging, then
        // holderListener.
        var listener: WrapAdListener = LogWrapAdListener(holderListener)
        val not = mutableSetOf<String>()
        getSdkXString("sdkX_ads_revenue_not_track")
            .takeIf { it.isValid() }
            ?.let {
                // Split on commas after lowercasing, without trimming: "Taichi,Adjust" gives
                // {taichi, adjust}, while "taichi, adjust" leaves " adjust", which matches
                // nothing.
                not.addAll(it.lowercase().split(","))
            }
        if (hasFirebase) {
            listOf(
                Triple("total", "Total_Ads_Revenue_01",0.1f),
                Triple("total001", "Total_Ads_Revenue_001",0.01f),
                Triple("total005", "Total_Ads_Revenue_005", 0.05f),
                Triple("total02", "Total_Ads_Revenue_02", 0.2f),
                Triple("total03", "Total_Ads_Revenue_03", 0.3f),
                Triple("total05", "Total_Ads_Revenue_05", 0.5f)
            ).let {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                if ("taichi" !in not) {
                    for (t in it) {
                        // One wrapper per triple, each given its own key, event name and float
                        // value.
                        listener = TaichiRevenueWrapAdListener(listener, activity, firebaseAnalytics, t.first, t.second, t.third)
                    }
                }
                if ("aro" !in not) {
                    listener = ARORevenueWrapAdListener(listener, firebaseAnalytics)
                }
            }
        }
        // The Adjust wrapper is added only when an Adjust id is configured.
        if ("adjust" !in not && getSdkXString("sdkX_adjustId").isValid()) {
            listener = AdjustRevenueWrapAdListener(listener)
        }
        val amazonAppId = getSdkXString("sdkX_amazon_appId").takeIf { it.isValid() }
        var amazonSlotId = getSdkXString("sdkX_amazon_bannerId").takeIf { it.isValid() }
        val amazonSlotId2 = getSdkXString("sdkX_amazon_bannerId2").takeIf { it.isValid() }
        var isLeaderBoard = false
        // Amazon is set up only when both the app id and the primary banner slot are valid.
        if (amazonAppId != null && amazonSlotId != null) {
            // The first lambda clears amazonSlotId; when it runs, the banner is built without an
            // Amazon slot.
            safeRun({
                amazonSlotId = null
            }) {
                if (isTest()) {
                    AdRegistration.enableTesting(true)
                    AdRegistration.enableLogging(true)
                }
                AdRegistration.getInstance(amazonAppId, activity)
                AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
                AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
                // Tablets switch to the leaderboard slot when one is configured
                if (AppLovinSdkUtils.isTablet(activity) && !TextUtils.isEmpty(amazonSlotId2)) {
                    amazonSlotId = amazonSlotId2
                    isLeaderBoard = true
                }
            }
        }
        // Each ad object is created only with a valid id and only when its type was not disabled
        // before init; all share the same listener chain.
        getSdkXString("sdkX_videoId").takeIf { it.isValid() && AdType.VIDEO !in disableAds }?.let {
            rewardedAd = RewardedAd(activity, it,  listener)
        }
        getSdkXString("sdkX_interstitialId").takeIf { it.isValid() && AdType.INTERSTITIAL !in disableAds }?.let {
            interstitialAd = InterstitialAd(activity, it, listener)
        }
        getSdkXString("sdkX_bannerId").takeIf { it.isValid() && AdType.BANNER !in disableAds }?.let {
            bannerAd = BannerAd(activity, it, amazonSlotId, isLeaderBoard, listener)
        }
        // A valid sdkX_splashId selects MaxSplashAd; only without it are the hot interstitial and
        // the other splash object created.
        if (AdType.SPLASH !in disableAds) {
            getSdkXString("sdkX_splashId").takeIf { it.isValid() }?.let {
                splashAd2 = MaxSplashAd(activity, it, listener)
            }
            if (splashAd2 == null) {
                getSdkXString("sdkX_hotInterstitialId").takeIf { it.isValid() }?.let {
                    hotInterstitialAd = HotSplashAd(activity, it, listener)
                }
                getSdkXString("sdkX_admob_splashId").takeIf { it.isValid() }?.let {
                    // Splash and native ads start loading right here, while rewarded, interstitial
                    // and banner loads are posted to the main thread.
                    splashAd = SplashAd(activity, it, listener).apply { loadAd() }
                }
            }
        }
        getSdkXString("sdkX_nativeId").takeIf { it.isValid() && AdType.NATIVE !in disableAds }?.let {
            nativeAd = NativeAd(activity, it, listener).apply { loadAd() }
        }
        // The posted block runs later on the main thread; a banner queued before then is shown
        // with the last gravity passed to showBanner, or BOTTOM if none was.
        ContextCompat.getMainExecutor(activity).execute {
            rewardedAd?.loadAd()
            interstitialAd?.loadAd()
            bannerAd?.loadAd()
            if (showBannerWhenInit) {
                showBannerWhenInit = false
                bannerAd?.show(bannerGravity)
            }
        }
        isInitComplete = true
    }

    override fun setAdListener(adListener: AdListener) {
        holderListener.setAdListener(adListener)
    }

    /**
     * Disabled types fail at once; before init completes, a banner request is queued and every
     * other type is dropped without invoking the callback.
     */
    override fun showAd(type: AdType, callback: ((AdResult) -> Unit)?) {
        if (type in disableAds) {
            callback?.invoke(AdResult.FAIL)
            return
        }
        if (isInitComplete) {
            val ad: BaseAd? = when (type) {
                AdType.VIDEO -> rewardedAd
                AdType.INTERSTITIAL -> interstitialAd
                AdType.BANNER -> bannerAd
                // splashAd2 takes precedence, matching hasAd.
                AdType.SPLASH -> splashAd2 ?: splashAd
                AdType.NATIVE -> nativeAd
                else -> null
            }
            if (ad == null) {
                callback?.invoke(AdResult.FAIL)
            } else {
                ad.show(callback)
            }
        } else if (type == AdType.BANNER) {
            showBannerWhenInit = true
        }
    }

    override fun showBanner(gravity: Int) {
        // Gravity is always stored, so a show replayed by init uses the latest value.
        bannerGravity = gravity
        if (isInitComplete) {
            bannerAd?.show(gravity)
        } else {
            showBannerWhenInit = true
        }
    }

    override fun showDebugger(activity: Activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger()
    }

    override fun showNative(params: NativeAdParams) {
        nativeAd?.show(params)
    }

    /**
     * Stays true until showSplashIfAvailable is called with isLaunch; until then every call
     * returns without showing.
     */
    internal var firstLaunch = true

    /**
     * Trace: a non-launch call before any launch call returns early; a launch call clears
     * firstLaunch and shows the splash if loaded, otherwise calls showDelay(3_000); later
     * non-launch calls show only an already loaded splash.
     */
    public fun showSplashIfAvailable(isLaunch: Boolean = false) {
        if (AdType.SPLASH in disableAds) return
        if (splashAd2 == null) {
            splashAd?.let {
                if (isLaunch) firstLaunch = false
                if (firstLaunch) return
                if (it.isLoaded()) it.show()
                else if (isLaunch) it.showDelay(3_000)
            }
        } else {
            if (isLaunch) firstLaunch = false
            if (firstLaunch) return
            if (splashAd2!!.isLoaded()) splashAd2!!.show()
            else if (isLaunch) splashAd2!!.showDelay(3_000)
        }
    }
}
