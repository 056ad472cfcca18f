/*
 * Singleton AdsComponent that builds each ad format once from SdkX properties and then serves the
 * show, hide and availability calls for them. init must run first: it fixes the banner height,
 * wraps a logging listener in revenue trackers, sets up optional Amazon banner bidding, creates
 * one wrapper per configured format not in disabledTypes, and posts the startup splash task. The
 * started flag makes init one-shot, and ready gates hasAd, showAd and the banner calls until setup
 * ends. Types added to disabledTypes before init are never built; types added later are refused by
 * hasAd and showAd.
 */
package app.ads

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
import kotlin.jvm.internal.Ref

object AdsManager : AdsComponent {
    var splashAd: AppOpenManager? = null
    @JvmField
    internal var interstitialAd: MaxInterstitialAdapter? = null
    private var hotInterstitialAd: ResumeAdObserver? = null
    internal var splashFallbackAd: SplashAd? = null
    @JvmField
    internal var videoAd: MaxRewardedAdWrapper? = null
    @JvmField
    internal var bannerAd: BannerAd2? = null
    private var nativeAd: NativeAd2? = null

    /**
     * setAdListener stores the app's listener as this holder's delegate; a later call replaces the
     * earlier one.
     */
    internal val listenerHolder = DelegatingAdListener()

    /**
     * Types listed here are skipped when init creates wrappers, make hasAd return false and make
     * showAd fail.
     */
    val disabledTypes = LinkedHashSet<AdType>()

    /**
     * started keeps init from running twice; ready turns true only after every wrapper is built,
     * so calls made during init see no ads.
     */
    @Volatile
    private var started: Boolean = false

    @Volatile
    private var ready: Boolean = false

    /**
     * Fallback of 56 dp in pixels from the system density, used until init replaces it; at density
     * 2.75 this gives 154 px.
     */
    private var bannerHeight = (56 * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Set when a banner is requested before init has finished, and cleared by hideBanner.
     */
    @JvmField
    @Volatile
    var bannerPending: Boolean = false

    /**
     * Last gravity passed to showBanner, kept even when the banner cannot be shown yet.
     */
    @JvmField
    @Volatile
    var bannerPosition: Int = Gravity.BOTTOM

    /**
     * Detaches the app-open and resume-interstitial observers from the process lifecycle so they
     * get no more lifecycle events, then nulls both fields so showAd and hasAd fall back to
     * splashFallbackAd.
     */
    private fun removeSplashObservers() {
        val splash = splashAd
        if (splash != null) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(splash)
        }
        splashAd = null
        val hotInterstitial = hotInterstitialAd
        if (hotInterstitial != null) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(
                hotInterstitial
            )
        }
        hotInterstitialAd = null
    }

    fun init(activity: Activity) {
        if (started) return
        started = true

        // The adaptive height is in dp, so it is scaled by the activity density; for example, 50
        // dp at density 3 gives 150 px.
        bannerHeight = (MaxAdFormat.BANNER.getAdaptiveSize(activity).height *
                activity.resources.displayMetrics.density).toInt()

        // useFirebase stays false unless the block completes, and then every Firebase-based
        // tracker below is skipped.
        var useFirebase = false
        SdkX.runSafely {
            useFirebase = FirebaseAnalytics::class.java.name.isNotEmpty()
        }
        var listener: WrapAdListener = AdLogListener()

        // Comma-separated opt-out list; entries are compared exactly after lowercasing, so
        // "taichi", "aro" and "adjust" each switch off one tracker, and spaces around commas
        // prevent a match.
        val notTrackRevenues = SdkX.getProperty("sdkX_ads_revenue_not_track")
            .takeIf(SdkX::isValidValue)
            ?.lowercase()
            ?.split(",")
            ?: emptyList()

        if (useFirebase) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            if (!notTrackRevenues.contains("taichi")) {
                // Each triple wraps the previous listener, so six RevenueEventTracker layers are
                // stacked, each with its own key, event name and float (0.01 to 0.5); the last one
                // listed ends up outermost.
                listOf(
                    Triple("total", "Total_Ads_Revenue_01", .1f),
                    Triple("total001", "Total_Ads_Revenue_001", .01f),
                    Triple("total005", "Total_Ads_Revenue_005", .05f),
                    Triple("total02", "Total_Ads_Revenue_02", .2f),
                    Triple("total03", "Total_Ads_Revenue_03", .3f),
                    Triple("total05", "Total_Ads_Revenue_05", .5f),
                ).forEach {
                    listener = RevenueEventTracker(
                        listener,
                        activity,
                        firebaseAnalytics,
                        it.first,
                        it.second,
                        it.third
                    )
                }
            }

            if (!notTrackRevenues.contains("aro")) {
                listener = FirebaseRevenueListener(listener, firebaseAnalytics)
            }
        }
        // The Adjust wrapper, added last, becomes the outermost listener passed to every wrapper
        // built below; it is added only when an Adjust id property is valid.
        if (!notTrackRevenues.contains("adjust")) {
            if (SdkX.isValidValue(SdkX.getProperty("sdkX_adjustId"))) {
                listener = AdjustRevenueListener(listener)
            }
        }

        // Amazon
        val amazonAppId = SdkX.getProperty("sdkX_amazon_appId").takeIf(SdkX::isValidValue)
        var amazonBannerId = SdkX.getProperty("sdkX_amazon_bannerId").takeIf(SdkX::isValidValue)
        val amazonBannerId2 = SdkX.getProperty("sdkX_amazon_bannerId2").takeIf(SdkX::isValidValue)
        var isLeaderAd = false
        // Amazon is registered only when both the app id and the banner slot are valid.
        if (amazonAppId != null && amazonBannerId != null) {
            // If tryRun runs its first lambda, amazonBannerId is cleared and BannerAd2 receives a
            // null slot.
            SdkX.tryRun({ amazonBannerId = null }) {
                if (SdkX.debugEnabled) {
                    AdRegistration.enableTesting(true)
                    AdRegistration.enableLogging(true)
                }
                AdRegistration.getInstance(amazonAppId, activity)
                AdRegistration.setAdNetworkInfo(
                    DTBAdNetworkInfo(
                        DTBAdNetwork.MAX
                    ))
                AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

                // On tablets that have a second slot id, the slot switches to it, and isLeaderAd
                // is passed to BannerAd2 along with it.
                val isLargeAd = AppLovinSdkUtils.isTablet(activity)
                if (isLargeAd && !TextUtils.isEmpty(amazonBannerId2)) {
                    amazonBannerId = amazonBannerId2
                    isLeaderAd = true
                }
            }
        }

        // Video
        SdkX.getProperty("sdkX_videoId").takeIf(SdkX::isValidValue)
            ?.takeIf { !disabledTypes.contains(AdType.VIDEO) }
            ?.let {
                // Reached only when the video id is valid and VIDEO is not disabled; all wrappers
                // share the same fully wrapped listener.
                videoAd = MaxRewardedAdWrapper(activity, it, listener)
            }

        // Interstitial
        SdkX.getProperty("sdkX_interstitialId").takeIf(SdkX::isValidValue)
            ?.takeIf { !disabledTypes.contains(AdType.INTERSTITIAL) }
            ?.let {
                interstitialAd = MaxInterstitialAdapter(activity, it, listener)
            }

        // Banner
        SdkX.getProperty("sdkX_bannerId").takeIf(SdkX::isValidValue)
            ?.takeIf { !disabledTypes.contains(AdType.BANNER) }
            ?.let {
                bannerAd = BannerAd2(
                    activity, it,
                    amazonBannerId, isLeaderAd,
                    listener
                )
            }

        // Splash and Hot
        if (!disabledTypes.contains(AdType.SPLASH)) {
            // A valid splash id wins: the resume interstitial and the AdMob fallback are created
            // only when no AppOpenManager exists, and all three are skipped when SPLASH was
            // disabled before init.
            SdkX.getProperty("sdkX_splashId").takeIf(SdkX::isValidValue)?.let {
                splashAd = AppOpenManager(activity, it, listener)
            }
            if (splashAd == null) {
                SdkX.getProperty("sdkX_hotInterstitialId").takeIf(SdkX::isValidValue)?.let {
                    hotInterstitialAd = ResumeAdObserver(activity, it, listener)
                }
                SdkX.getProperty("sdkX_admob_splashId").takeIf(SdkX::isValidValue)?.let {
                    // The fallback starts loading at once, before StartupTask runs.
                    SplashAd(activity, it, listener).also {inner->
                        inner.load()
                        splashFallbackAd = inner
                    }
                }
            }
        }

        // Native
        SdkX.getProperty("sdkX_nativeId").takeIf(SdkX::isValidValue)
            ?.takeIf { !disabledTypes.contains(AdType.NATIVE) }
            ?.let {
                // Native preloads here too; hasAd, hideNative and showNative trigger later loads.
                nativeAd = NativeAd2(
                    activity, it, listener
                ).apply {
                    load()
                }
            }

        // The main executor posts the task instead of running it inline, so when init is called on
        // the main thread the task runs after ready is set below.
        ContextCompat.getMainExecutor(activity).execute(StartupTask(0))

        ready = true
    }

    /**
     * null disables every type; only disabling SPLASH, or everything, also detaches the lifecycle
     * observers, and nothing here ever removes a type again.
     */
    override fun disableAd(type: AdType?) {
        if (type == null) {
            disabledTypes.addAll(AdType.values())
            removeSplashObservers()
        } else {
            disabledTypes.add(type)
            if (type == AdType.SPLASH) {
                removeSplashObservers()
            }
        }
    }

    override fun getBannerHeight(): Int {
        return bannerHeight
    }

    /**
     * Reports whether a format can be shown now from each wrapper's own loaded flag; returns false
     * before init finishes, for disabled or unbuilt types, and for any other AdType.
     */
    override fun hasAd(type: AdType): Boolean {
        if (!ready || disabledTypes.contains(type)) return false
        return when (type) {
            AdType.SPLASH -> {
                val splash = splashAd
                if (splash == null) {
                    // Without an AppOpenManager, the answer comes from the fallback splash.
                    splashFallbackAd?.isAvailable() ?: false
                } else {
                    splash.appOpenAd.isReady
                }
            }

            AdType.INTERSTITIAL -> {
                interstitialAd?.let { it.interstitialAd.isReady } ?: false
            }

            AdType.VIDEO -> {
                videoAd?.let { it.rewardedAd.isReady } ?: false
            }

            AdType.BANNER -> {
                bannerAd?.let { it.loaded } ?: false
            }

            AdType.NATIVE -> {
                // Checking native has a side effect: a missing ad triggers a new load, while the
                // call still returns false.
                val native = nativeAd
                if (native != null) {
                    (native.loadedAd != null).also {
                        if (!it) native.load()
                    }
                } else {
                    false
                }
            }

            else -> false
        }
    }

    override fun hideBanner() {
        if (ready) {
            val banner = bannerAd
            if (banner != null) {
                // hideOnly banners are only hidden; others are destroyed on the UI thread after
                // viewRef is cleared, so a late Amazon bid in BannerAdCallback finds no view to
                // load.
                if (banner.hideOnly) {
                    banner.activity.runOnUiThread { banner.hideAdView() }
                } else if (banner.adView != null) {
                    banner.viewRef.set(null)
                    banner.activity.runOnUiThread { banner.destroyAdView() }
                }
            }
        }
        // Cleared even when init has not run, cancelling a banner request made too early.
        bannerPending = false
    }

    override fun hideNative() {
        val native = nativeAd
        if (native != null) {
            val ad = native.loadedAd
            // Reports the close to the native's listener before the view is removed, then starts
            // loading a replacement.
            if (ad != null) {
                native.listener.onAdClosed(ad.toAd())
            }
            native.activity.runOnUiThread { native.removeAdView() }
            native.load()
        }
    }

    override fun setAdListener(adListener: AdListener) {
        listenerHolder.delegate = adListener
    }

    /**
     * Disabled types fail at once; before init only a banner request is remembered through
     * bannerPending, and other types get no callback at all.
     */
    override fun showAd(
        type: AdType,
        callback: ((AdResult) -> Unit)?
    ) {
        if (disabledTypes.contains(type)) {
            callback?.invoke(AdResult.FAIL)
            return
        }
        if (ready) {
            val baseAd: BaseAd? = when (type) {
                // SPLASH uses the AppOpenManager when present, otherwise the fallback.
                AdType.SPLASH -> splashAd ?: splashFallbackAd
                AdType.INTERSTITIAL -> interstitialAd
                AdType.VIDEO -> videoAd
                AdType.BANNER -> bannerAd
                AdType.NATIVE -> nativeAd
                else -> null
            }
            if (baseAd == null) {
                callback?.invoke(AdResult.FAIL)
            } else {
                baseAd.show(callback)
            }
        } else {
            if (type == AdType.BANNER) {
                bannerPending = true
            }
        }
    }

    override fun showBanner(position: Int) {
        bannerPosition = position
        if (ready) {
            val banner = bannerAd
            if (banner != null) {
                // Horizontal centring is forced on top of the caller's gravity; BOTTOM (80)
                // becomes 81, since CENTER_VERTICAL (16) shares bits with BOTTOM and TOP.
                val gravity = position or Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                // changed records whether the gravity differs from the banner's previous one, and
                // goes to AdResultHandler together with the banner.
                val changed = Ref.BooleanRef()
                changed.element = gravity != banner.gravity
                banner.gravity = gravity
                banner.show(AdResultHandler(changed, banner))
            }
        } else {
            bannerPending = true
        }
    }

    /**
     * If no ad is loaded, this only starts a load and renders nothing; a later call is needed to
     * render.
     */
    override fun showNative(params: NativeAdParams) {
        val native = nativeAd
        if (native != null) {
            val available = native.loadedAd != null
            if (!available) {
                native.load()
            }
            if (available) {
                val ad = native.loadedAd!!
                native.activity.runOnUiThread { native.render(params, ad) }
            }
        }
    }

    /**
     * Does not check started or ready.
     */
    override fun showDebugger(activity: Activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger()
    }
}
