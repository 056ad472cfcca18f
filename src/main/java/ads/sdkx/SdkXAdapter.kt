/*
 * Adapts AppLovin MAX interstitial and rewarded units, plus the getAds() facade for splash, banner
 * and native, to the AdManager contract. loadAd creates one MAX object per id in facebookHashesA
 * or facebookHashesB on a background task. Their listeners cache each loaded ad's revenue in
 * interstitialRevenues or rewardedRevenues and forward events to adListener2, which converts them
 * to AdInfo for adListener. On show, pickBestAd scores the cached entries, the winner is shown and
 * removed, and a pending id remembers a shown Facebook unit. Paid revenue goes to Adjust, to an
 * ad_impression event and to three persisted running totals.
 */
package ads.sdkx

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import app.ads2.AdManager
import app.analytics2.Analytics
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.message.IxtafenMessage
import com.ixtafen.lib.message.MessageData
import com.ixtafen.lib.message.MessageParam
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.getAds
import ixtafen.util.PrefsCache
import ixtafen.util.TaskExecutor
import java.util.Locale
import adconfig.AdConfig
import sdkcore.AppHolder
import sdkenv.ClassChecker
import sdkenv.SdkFlags

class SdkXAdapter : AdManager() {
    companion object {
        /**
         * Interstitial unit ids loaded by loadAd; each becomes one MaxInterstitialAd keyed by that
         * id.
         */
        @JvmField
        val facebookHashesA = arrayOf("AD_UNIT_ID_1", "AD_UNIT_ID_2")
        /**
         * Rewarded unit ids loaded by loadAd; each becomes one MaxRewardedAd keyed by that id.
         */
        @JvmField
        val facebookHashesB = arrayOf("AD_UNIT_ID_3", "AD_UNIT_ID_4")

        /**
         * Writes only when AppHolder.isDebug() is true, so non-debug runs drop every message.
         */
        private fun log(msg: String) {
            if (!AppHolder.isDebug()) {
                return
            }
            IxtafenLog.logLibInfo("SdkXtest", msg)
        }

        /**
         * Returns the cached ad with the highest score, or null when ads is empty. Entries are
         * sorted by revenue descending, the first becomes the baseline, and a later entry replaces
         * it only with a strictly greater score, so ties keep the earlier, higher-revenue entry.
         * The score is revenue plus a Facebook bonus, minus 100 when the unit equals pendingId.
         */
        private fun pickBestAd(pendingId: String, ads: LinkedHashMap<String, CachedAd>):CachedAd?{
            var bestValue = -1.0
            var bestAd = null as CachedAd?
            val arrayList =ArrayList<CachedAd>()
            arrayList.addAll(ads.values)
            // The stable sort keeps the map's insertion order among equal revenues, which decides
            // ties.
            if (arrayList.size > 1) {
                arrayList.sortByDescending { it.revenue }
            }
            for ((index,ad) in arrayList.withIndex()) {
                val adId = ad.adUnitId
                var value = ad.revenue
                // Facebook ads get a fixed bonus, the one shown last time a smaller one
                if (ad.networkName == "Facebook") {
                    // Example: a Facebook AD_UNIT_ID_1 with revenue 0.002 scores 1010.002, and
                    // AD_UNIT_ID_2 with the same revenue scores 1000.002, so a non-Facebook entry
                    // needs revenue above that score to win.
                    value += if (arrayOf("AD_UNIT_ID_1", "AD_UNIT_ID_3").contains(ad.adUnitId)) 1010 else 1000
                    // With pendingId equal to AD_UNIT_ID_1, the score above drops to 910.002,
                    // below another Facebook unit at 1000.002 but still above small non-Facebook
                    // revenues.
                    if (pendingId == adId) {
                        value -= 100.0
                    }
                }
                // The highest-revenue entry is taken as the baseline without comparison; later
                // entries can still replace it through a bonus.
                if (index == 0) {
                    log("【广告比价-video】首次比价,直接赋值(" + ad.networkName + ")(" + adId + ")，得分:" + value)
                    bestValue = value
                    bestAd = ad
                    continue
                }
                if (value > bestValue) {
                    log("【广告比价-video】比价成功(" + ad.networkName + ")(" + adId + ")，得分:" + value + " 大于 " + bestValue)
                    bestValue = value
                    bestAd = ad
                    continue
                } else {
                    log("【广告比价-video】比价失败(" + ad.networkName + ")(" + adId + ")，得分:" + value + " 小于 " + bestValue)
                    continue
                }
            }
            return bestAd
        }
    }

    /**
     * Declares the interstitial and video slots with default AdSlot settings; getConfig hands out
     * this same instance.
     */
    private val config = AdConfig().apply {
        slots["interstitial"] = AdConfig.AdSlot()
        slots["video"] = AdConfig.AdSlot()
    }
    /**
     * MAX interstitial objects by unit id, created lazily by loadAd and reused on later loads;
     * showInterstitial can show a unit only if it is here.
     */
    private val interstitialAds = LinkedHashMap<String, MaxInterstitialAd>()
    /**
     * MAX rewarded objects by unit id, filled the same way; showRewarded needs a unit to be here.
     */
    private val rewardedAds = LinkedHashMap<String, MaxRewardedAd>()

    /**
     * Receives events from the facade (registered in init) and from the MAX listeners below, and
     * turns each Ad into AdInfo for adListener.
     */
    private val adListener2 = AdEventListener()

    private inner class AdEventListener : AdListener {

        // Set by a rewarded video's reward callback and reported on the following close; it is
        // reset only after a VIDEO close, so it covers one show.
        var rewardGranted:Boolean = false
        // Makes the init-success work run once, on the first request seen.
        var firstRequest: Boolean = true

        override fun onAdRequest(ad: Ad) {
            super.onAdRequest(ad)
            // The first request is taken as the signal that the SDK is up: inside manager.run it
            // sets initialized, sends onInitSuccess on sys.ad and calls loadDefaultAds.
            if (firstRequest) {
                firstRequest = false
                manager.run {
                    IxtafenLog.logAdInfo("初始化成功")
                    initialized.set(true)
                    IxtafenMessage.sendMessage("sys.ad", "onInitSuccess",
                        MessageData().put(MessageParam.Sdk.SDK, MessageParam.Sdk.Values.AD)
                    )
                    loadDefaultAds()
                }
            }
            adListener.onAdRequest(ad.toAdInfo())
        }

        override fun onAdShown(ad: Ad) {
            adListener.onAdShown(ad.toAdInfo())// 出现广告页面回调
        }

        override fun onAdFailedToLoad(ad: Ad, e: Exception) {
            adListener.onAdLoadFailed(ad.toAdInfo(), e.message)// 广告加载失败回调
        }

        override fun onAdFailedToShow(ad: Ad, e: Exception) {
            adListener.onAdShowFailed(ad.toAdInfo(), e.message)// 广告展示失败回调
        }

        override fun onAdClicked(ad: Ad) {
            adListener.onAdClicked(ad.toAdInfo())// 广告点击事件回调
        }

        override fun onAdRevenue(ad: Ad) {
            adListener.onAdRevenue(ad.toAdInfo())// 广告收益回调
        }

        override fun onAdLoaded(ad: Ad) {
            adListener.onAdLoaded(ad.toAdInfo())// 广告加载成功回调
        }

        override fun onAdClosed(ad: Ad) {
            adListener.onAdClosed(ad.toAdInfo(), rewardGranted)// 广告关闭回调

            // The flag is passed to onAdClosed before it is cleared, so the close event tells
            // whether this video granted a reward.
            if (ad.type == AdType.VIDEO) {
                rewardGranted = false
            }
        }

        override fun onAdRewarded(ad: Ad) {
            adListener.onAdRewarded(ad.toAdInfo())// 创造视频奖励回调
            if (ad.type == AdType.VIDEO) {
                rewardGranted = true
            }
        }
    }

    /**
     * Latest revenue per unit id from load callbacks. An entry is removed when its ad is shown or
     * found not ready, so only loaded, unshown ads compete in pickBestAd.
     */
    private val interstitialRevenues = LinkedHashMap<String, CachedAd>()
    private val rewardedRevenues = LinkedHashMap<String, CachedAd>()

    /**
     * Snapshot of one loaded ad used only for scoring; revenue stays 0.0 when none was recorded.
     */
    class CachedAd {
        var revenue: Double = 0.0
        var adUnitId: String = ""
        var networkName: String = ""
    }

    /**
     * Builds an Ad for load failures, where no MaxAd exists: network name is empty, and any type
     * other than video or interstitial maps to BANNER.
     */
    private fun createEmptyAd(adType: String,adId:String):Ad {
        return if (adType == "video") {
            Ad(com.ixtafen.sdkx.AdType.VIDEO, "", adId)
        } else if (adType == "interstitial") {
            Ad(com.ixtafen.sdkx.AdType.INTERSTITIAL, "", adId)
        } else {
            Ad(com.ixtafen.sdkx.AdType.BANNER, "", adId)
        }
    }

    /**
     * Overwrites the entry for adId, so a reload replaces the earlier price instead of adding a
     * second entry; types other than interstitial and video are not cached.
     */
    private fun cacheLoadedRevenue(adType: String, adId:String, ad:MaxAd) {
        val adWrapper = ad.toAd(adType)
        val value = adWrapper.revenue?.value ?: 0.0
        val networkName:String = adWrapper.networkName
        log("【广告比价-$adType-$networkName】更新广告价格($adId):$value")
        if (adType == "interstitial") {
            interstitialRevenues.put(
                adId,
                CachedAd().also {
                    it.revenue = value
                    it.networkName = networkName
                    it.adUnitId = adId
                }
            )
        } else if (adType == "video") {
            rewardedRevenues.put(
                adId,
                CachedAd().also {
                    it.revenue = value
                    it.networkName = networkName
                    it.adUnitId = adId
                }
            )
        }
    }

    /**
     * Wraps a MaxAd as an Ad with the type taken from the string, revenue tagged USD and the MaxAd
     * kept as raw info for toAdInfo.
     */
    private fun MaxAd.toAd(adType: String):Ad {
        return if (adType == "video") {
            Ad(com.ixtafen.sdkx.AdType.VIDEO, networkName, adUnitId, AdRevenue(revenue, "USD"), this as Object)
        } else if (adType == "interstitial") {
            Ad(com.ixtafen.sdkx.AdType.INTERSTITIAL, networkName, adUnitId, AdRevenue(revenue, "USD"), this as Object)
        } else {
            Ad(com.ixtafen.sdkx.AdType.BANNER, networkName, adUnitId, AdRevenue(revenue, "USD"), this as Object)
        }
    }

    /**
     * The type name is lowercased and the unit id fills both adId and code. Revenue is divided by
     * 1000 when com.anythink.core.api.ATSDK is present, e.g. 2.5 becomes 0.0025, and is passed
     * through otherwise. Without revenue, a MaxAd in rawInfo supplies it when
     * SdkFlags.isMaxEnabled() is true.
     */
    private fun Ad.toAdInfo(): AdInfo {
        return AdInfo().also {
            it.type = type.name.lowercase(Locale.ROOT)
            it.`object` = rawInfo
            it.platform = networkName
            it.adId = adUnitId
            it.code = adUnitId

            if (revenue != null) {
                if (ClassChecker.isPresent("com.anythink.core.api.ATSDK")) {
                    it.revenuePrice = revenue!!.value / 1000.0
                } else {
                    it.revenuePrice = revenue!!.value
                }
                it.revenueCurrencyCode = revenue!!.currencyCode
            } else if (SdkFlags.isMaxEnabled() && rawInfo != null && rawInfo is MaxAd) {
                it.revenuePrice = (rawInfo as MaxAd).revenue
                it.revenueCurrencyCode = "USD"
            }
        }
    }

    /**
     * Only registers adListener2 with the facade; MAX units are created later by loadAd.
     */
    override fun init(application: Application) {
        getAds().setAdListener(adListener2)
    }

    override fun getConfig(): AdConfig {
        return config
    }

    override fun isSplashReady(context: Context): Boolean {
        return getAds().hasAd(AdType.SPLASH)
    }

    override fun showSplash(context: Context, sceneInfo: SceneInfo): Boolean {
        getAds().showAd(AdType.SPLASH) { }
        return true
    }

    override fun isBannerAvailable(context: Context): Boolean {
        getAds().hasAd(AdType.BANNER)
        return true
    }

    override fun showBanner(context: Context, sceneInfo: SceneInfo): Boolean {
        // A gravity entry in the scene selects a positioned banner. Its text must parse as an Int,
        // e.g. "80" for Gravity.BOTTOM, and non-numeric text throws NumberFormatException. A null
        // value falls back to BOTTOM.
        if (sceneInfo.paramMap.containsKey("gravity")) {
            val gravity = sceneInfo.paramMap["gravity"]?.toInt() ?: Gravity.BOTTOM
            getAds().showBanner(gravity)
        } else {
            getAds().showAd(AdType.BANNER)
        }
        return true
    }

    override fun hideBanner(context: Context) {
        getAds().hideBanner()
    }

    override fun getBannerHeight(context: Context): Int {
        return getAds().bannerHeight
    }

    override fun showNative(context: Context, sceneInfo: SceneInfo): Boolean {
        val params = NativeAdParams(true, 16, 0)
        getAds().showNative(params)
        return true
    }

    override fun hideNative(context: Context, sceneInfo: SceneInfo) {
        getAds().hideNative()
    }

    /**
     * Asks the facade, whereas isInterstitialReady checks the MAX units directly.
     */
    override fun isInterstitialAvailable(context: Context): Boolean {
        return getAds().hasAd(AdType.INTERSTITIAL)
    }

    override fun isInterstitialReady(context: Context): Boolean {
        return interstitialAds.values.any { ad -> ad.isReady }
    }

    /**
     * Picks the top-scored cached unit. If its MAX object is ready, its entry is removed, the
     * pending id is updated and the ad is shown. If not, the entry is dropped and selection
     * repeats; each retry removes one entry, so recursion ends on a ready unit or an empty cache.
     * Returns false when nothing is cached or the winner has no MAX object.
     */
    override fun showInterstitial(context: Context, sceneInfo: SceneInfo): Boolean {
        val bestAd = pickBestAd(pendingInterstitialId, interstitialRevenues)
        if (bestAd != null && interstitialAds.containsKey(bestAd.adUnitId)) {
            val adId = bestAd.adUnitId
            val ad = interstitialAds[adId]
            if (ad?.isReady == true) {
                log("【广告比价-interstitial】展示广告(" + bestAd.networkName + ")(" + adId + "):" + bestAd.revenue)
                interstitialRevenues.remove(adId)

                // Only a shown Facebook unit is remembered, giving it the 100 penalty next time;
                // showing any other network clears the pending id.
                if (bestAd.networkName == "Facebook") {
                    pendingInterstitialId = adId
                } else {
                    pendingInterstitialId = ""
                }

                // context must be an Activity or null; any other Context throws
                // ClassCastException.
                ad.showAd(context as Activity?)
                return true
            } else {
                log("【广告比价-interstitial】广告未准备好，重新比价($adId)")
                interstitialRevenues.remove(adId)
                return showInterstitial(context, sceneInfo)
            }
        }
        return false
    }

    override fun isRewardedReady(context: Context): Boolean {
        return rewardedAds.values.any { ad -> ad.isReady }
    }

    /**
     * Same selection and retry as showInterstitial, over rewardedRevenues, rewardedAds and
     * pendingRewardedId.
     */
    override fun showRewarded(context: Context, sceneInfo: SceneInfo): Boolean {
        val bestAd = pickBestAd(pendingRewardedId, rewardedRevenues)
        if (bestAd != null && rewardedAds.containsKey(bestAd.adUnitId)) {
            val adId = bestAd.adUnitId
            val ad = rewardedAds[adId]
            if (ad?.isReady == true) {
                log("【广告比价-video】展示广告(" + bestAd.networkName + ")(" + adId + "):" + bestAd.revenue)
                rewardedRevenues.remove(adId)

                if (bestAd.networkName == "Facebook") {
                    pendingRewardedId = adId
                } else {
                    pendingRewardedId = ""
                }

                ad.showAd(context as Activity?)
                return true
            } else {
                log("【广告比价-video】广告未准备好，重新比价($adId)")
                rewardedRevenues.remove(adId)
                return showRewarded(context, sceneInfo)
            }
        }
        return false
    }

    /**
     * Returns true at once, before any load starts, and also for unknown types, which do nothing.
     * Each id in the matching list gets its MAX object and listeners once, then is asked to load
     * again on every call.
     */
    override fun loadAd(context: Context, adType: String): Boolean {
        if (adType == "interstitial") {
            TaskExecutor.execute {
                for (adId in facebookHashesA) {
                    val ad = interstitialAds.getOrPut(adId) {
                        // The cast happens only when a unit is first created, so the first load of
                        // each unit needs an Activity context.
                        MaxInterstitialAd(adId, context as Activity).also {
                            it.setListener(InterstitialAdListener(adId))
                            it.setRevenueListener(RevenuePaidListener("interstitial", adId))
                        }
                    }
                    ad.loadAd()
                }
            }
        } else if (adType == "video") {
            TaskExecutor.execute {
                for (adId in facebookHashesB) {
                    val ad = rewardedAds.getOrPut(adId) {
                        MaxRewardedAd.getInstance(adId, context as Activity).also {
                            it.setListener(RewardedAdListener(adId))
                            it.setRevenueListener(RevenuePaidListener("video", adId))
                        }
                    }
                    ad.loadAd()
                }
            }
        }
        return true
    }

    override fun getSdkName(): String {
        return "SdkX"
    }

    /**
     * Bridges MAX callbacks for one interstitial unit into adListener2. On load, the revenue is
     * cached before onAdLoaded is forwarded, so the ad can already compete when listeners hear of
     * it.
     */
    private inner class InterstitialAdListener(private val adId: String): MaxAdViewAdListener {
        private val adType = "interstitial"
        override fun onAdLoaded(ad: MaxAd) {
            cacheLoadedRevenue(adType, adId, ad)
            adListener2.onAdLoaded(ad.toAd(adType))
        }
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            // Uses the unit id MAX reports with the failure rather than the captured adId.
            adListener2.onAdFailedToLoad(createEmptyAd(adType, adUnitId), Exception(error.message))
        }
        override fun onAdDisplayed(ad: MaxAd) {
            // Removal is repeated here, so a displayed unit leaves the cache whichever path showed
            // it.
            interstitialRevenues.remove(adId)
            adListener2.onAdShown(ad.toAd(adType))
        }
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            adListener2.onAdFailedToShow(ad.toAd(adType), Exception(error.message))
        }
        override fun onAdClicked(ad: MaxAd) {
            adListener2.onAdClicked(ad.toAd(adType))
        }
        override fun onAdHidden(ad: MaxAd) {
            adListener2.onAdClosed(ad.toAd(adType))
        }
        /**
         * Expand and collapse events are not forwarded.
         */
        override fun onAdExpanded(ad: MaxAd) {

        }
        override fun onAdCollapsed(ad: MaxAd) {

        }
    }

    /**
     * Same bridging for one rewarded unit. onUserRewarded goes through onAdRewarded, which sets
     * rewardGranted for the next close.
     */
    private inner class RewardedAdListener(private val adId: String): MaxRewardedAdListener {
        private val adType = "video"
        override fun onAdLoaded(ad: MaxAd) {
            cacheLoadedRevenue(adType, adId, ad)
            adListener2.onAdLoaded(ad.toAd(adType))
        }
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            adListener2.onAdFailedToLoad(createEmptyAd(adType, adUnitId), Exception(error.message))
        }
        override fun onAdDisplayed(ad: MaxAd) {
            rewardedRevenues.remove(adId)
            adListener2.onAdShown(ad.toAd(adType))
        }
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            adListener2.onAdFailedToShow(ad.toAd(adType), Exception(error.message))
        }
        override fun onAdClicked(ad: MaxAd) {
            adListener2.onAdClicked(ad.toAd(adType))
        }
        override fun onAdHidden(ad: MaxAd) {
            adListener2.onAdClosed(ad.toAd(adType))
        }
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            adListener2.onAdRewarded(ad.toAd(adType))
        }
    }

    /**
     * Handles each paid impression. It forwards the revenue to adListener2, then builds an AdInfo
     * from the MaxAd and reports it to Adjust, to Analytics as ad_impression, and into three
     * persisted running totals.
     */
    private inner class RevenuePaidListener(private val adType: String, private val adCode:String): MaxAdRevenueListener {
        override fun onAdRevenuePaid(ad: MaxAd) {
            adListener2.onAdRevenue(ad.toAd(adType))

            val originPlatform = "appLovin"
            val adInfo = AdInfo().also {
                it.type = adType
                it.code = adCode
                it.platform = ad.networkName

                it.revenuePrice = ad.revenue
                it.revenueCurrencyCode = "USD"
                it.putData("networkName", ad.networkName)
                it.putData("placement", ad.placement)
                it.putData("networkPlacement", ad.networkPlacement)
                it.putData("adUnitId", ad.adUnitId)
                it.putData("format.displayName", ad.format.displayName)
                it.putData("format.label", ad.format.label)
                it.`object` = ad
            }

            // Adjust gets the network from networkName, the unit from adUnitId and the placement
            // from the MAX placement, with revenue in USD.
            run {
                val source = adInfo.getData("networkName")
                val adFormatName = adInfo.getData("placement")
                val adUnitsId = adInfo.getData("adUnitId")
                var adjustAdRevenue = AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX)
                adjustAdRevenue.setRevenue(adInfo.revenuePrice, "USD")
                adjustAdRevenue.setAdRevenueNetwork(source)
                adjustAdRevenue.setAdRevenueUnit(adUnitsId)
                adjustAdRevenue.setAdRevenuePlacement(adFormatName)
                //跟踪广告收益
                Adjust.trackAdRevenue(adjustAdRevenue)
            }

            run {
                // ad_format takes format.label, and ad_platform is the fixed appLovin value.
                val context: Context = AppHolder.context
                val originNetwork = adInfo.getData("networkName")
                val originFormatName = adInfo.getData("format.label")
                val originUnitId = adInfo.getData("adUnitId")
                val revenue = adInfo.revenuePrice
                val bundle = Bundle()
                bundle.putString("ad_platform", originPlatform)
                bundle.putString("ad_unit_name", originUnitId)
                bundle.putString("ad_format", originFormatName)
                bundle.putString("ad_source", originNetwork)
                bundle.putDouble("value", revenue)
                bundle.putString("currency", "USD")
                Analytics.reportEvent(context, "ad_impression", bundle)
            }

            // Adds this impression to the stored total and, once the total exceeds 0.1, reports
            // Total_Ads_Revenue_01 and resets it to zero. E.g. a stored 0.06 plus 0.05 gives 0.11,
            // which is reported, while 0.06 plus 0.03 stores 0.09.
            run { // 0.1$累积埋点
                val context: Context = AppHolder.context
                val value0 = PrefsCache.getFloat("ixtafen_sdk_revenue_cache", 0f)
                val nowPrice0 = (adInfo.revenuePrice).toFloat()
                val sum0 = value0 + nowPrice0
                IxtafenLog.i("【广告价格-01】【" + adInfo.type + "】:当前价格=" + nowPrice0 + "，累计价格=" + sum0)
                // The comparison is strict: a total exactly at the threshold keeps accumulating.
                if (sum0 > 0.1f) {
                    //0.1的可以上报
                    val bundle0 = Bundle()
                    bundle0.putString("currency", "USD")
                    bundle0.putDouble("value", sum0.toDouble())
                    Analytics.reportEvent(context, "Total_Ads_Revenue_01", bundle0)
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache", 0f)
                } else {
                    //未达到0.1的，继续积累
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache", sum0)
                }
            }
            // Same accumulation with a 0.01 threshold and its own key; e.g. a single 0.02
            // impression on an empty total is reported at once.
            run { // 0.01$累积埋点
                val context: Context = AppHolder.context
                val value01 = PrefsCache.getFloat("ixtafen_sdk_revenue_cache_001", 0f)
                val nowPrice01 = (adInfo.revenuePrice).toFloat()
                val sum01 = value01 + nowPrice01
                IxtafenLog.i("【广告价格-001】【" + adInfo.type + "】:当前价格=" + nowPrice01 + "，累计价格=" + sum01)
                if (sum01 > 0.01f) {
                    //0.01的可以上报
                    val bundle01 = Bundle()
                    bundle01.putString("currency", "USD")
                    bundle01.putDouble("value", sum01.toDouble())
                    Analytics.reportEvent(context, "Total_Ads_Revenue_001", bundle01)
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache_001", 0f)
                } else {
                    //未达到0.01的，继续积累
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache_001", sum01)
                }
            }
            // Same with a 0.05 threshold. The three totals are independent, so one impression can
            // trigger any of the three reports.
            run { // 0.05$累积埋点
                val context: Context = AppHolder.context
                val value005 = PrefsCache.getFloat("ixtafen_sdk_revenue_cache_005", 0f)
                val nowPrice005 = (adInfo.revenuePrice).toFloat()
                val sum005 = value005 + nowPrice005
                IxtafenLog.i("【广告价格-005】【" + adInfo.type + "】:当前价格=" + nowPrice005 + "，累计价格=" + sum005)
                if (sum005 > 0.05f) {
                    //0.05的可以上报
                    val bundle005 = Bundle()
                    bundle005.putString("currency", "USD")
                    bundle005.putDouble("value", sum005.toDouble())
                    Analytics.reportEvent(context, "Total_Ads_Revenue_005", bundle005)
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache_005", 0f)
                } else {
                    //未达到0.05的，继续积累
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache_005", sum005)
                }
            }
        }
    }

    /**
     * Unit id of the last shown Facebook rewarded ad, which pickBestAd penalises by 100; it is
     * cleared when another network is shown.
     */
    private var pendingRewardedId:String = ""
    /**
     * Same role for interstitials, set and cleared in showInterstitial.
     */
    private var pendingInterstitialId:String = ""
}
