/*
 * Wraps an ad network's own load, check and show calls with shared bookkeeping for each ad type. A
 * load request records its type as in flight, keeps one callback per type and posts a timeout
 * message on a main-looper handler. The network reports back through InnerOnAdListener, which fans
 * each event out to listeners, updates a cached has-ad flag, clears the timeout and loading state,
 * and retries failed types through DelayedManager. Show calls store scene and listener in
 * TempLifeContainer so later events can be tagged and routed. Retries run only once init has
 * succeeded and onCreate has been called.
 */
package com.ixtafen.lib.ad.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.OnAdInitListener
import com.ixtafen.lib.ad.anno.AdType
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import com.ixtafen.lib.ad.manager.ActivityManager
import com.ixtafen.lib.ad.manager.DelayedManager
import com.ixtafen.lib.ad.manager.TempLifeContainer
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.message.IxtafenMessage
import com.ixtafen.lib.message.MessageData
import com.ixtafen.lib.message.MessageParam
import i3.AdCallback as OnAdLoadCallback
import i3.AdListener2 as OnAdListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The *Inner methods add bookkeeping around the plain has/show/load calls, which do the
 * network-specific work.
 */
abstract class BaseAdAdapter : IAdAdapter<AdInfo> {

    companion object {
        private const val MSG_WHAT_LOAD_AD_TIME_OUT = 1001
    }

    private val mInnerAdListener = InnerOnAdListener()
    private val mInnerAdInitListener = InnerOnAdInitListener()
    private val mAdListenerList = CopyOnWriteArrayList<OnAdListener<AdInfo>>()
    private val loadingAdList = mutableListOf<String>()//记录正在加载的广告，防止多次加载
    /**
     * Holds at most one pending callback per ad type. A newer request for the same type replaces
     * it, and a request with a null callback removes it.
     */
    private val loadAdCallbackMap = mutableMapOf<String, OnAdLoadCallback>()
    private var isInit = AtomicBoolean(false)
    /**
     * Every load timeout is delivered through LoadTimeoutHandler on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper(), LoadTimeoutHandler())
    /**
     * Set by onCreate. Together with isInit it gates reLoadAd, so whichever of init success and
     * onCreate comes last triggers the first useful reload.
     */
    private var isOnCreate = AtomicBoolean(false)


    override fun getName(): String = getSdkName()

    override fun addAdListener(listener: OnAdListener<AdInfo>) = addListener(listener)

    override fun removeAdListener(listener: OnAdListener<AdInfo>) = removeListener(listener)

    override fun loadAd(context: Context, adType: String, callback: OnAdLoadCallback?) =
        loadAdInner(context, adType, callback)

    override fun showBanner(context: Context, sceneInfo: SceneInfo, container: ViewGroup?) =
        showBannerInner(context, container, sceneInfo)

    override fun showNative(context: Context, sceneInfo: SceneInfo, container: ViewGroup?) =
        showNative(context, container, sceneInfo)

    /**
     * A null container returns false without calling showSplashInner.
     */
    override fun showSplash(
        context: Context,
        container: ViewGroup?,
        sceneInfo: SceneInfo,
        listener: OnAdListener<AdInfo>
    ) = container != null && showSplashInner(context, container, sceneInfo, listener)

    override fun showInterstitial(context: Context, sceneInfo: SceneInfo, listener: OnAdListener<AdInfo>) =
        showInterstitialInner(context, sceneInfo, listener)

    override fun showVideo(context: Context, sceneInfo: SceneInfo, listener: OnAdListener<AdInfo>) =
        showVideoInner(context, sceneInfo, listener)

    override fun hideBanner(context: Context, sceneInfo: SceneInfo) = hideBannerInner(context, sceneInfo)

    fun adInitListener(): InnerOnAdInitListener {
        return mInnerAdInitListener
    }


    fun adListener(): InnerOnAdListener {
        return mInnerAdListener
    }

    override fun addListener(listener: OnAdListener<AdInfo>) {
        mAdListenerList.add(listener)
    }

    override fun cleanListener() {
        mAdListenerList.clear()
    }


    /**
     * The TempLifeContainer lookup uses the bare type as its key. adInfo.sceneInfo is set to that
     * container's scene, or to null when there is none. The per-show listener is called first,
     * then each registered listener, iterating over a copy taken at call time.
     */
    private fun allAdListener(adInfo: AdInfo, function: (l: OnAdListener<AdInfo>) -> Unit) {

        val container = TempLifeContainer[adInfo.type]
        adInfo.sceneInfo = container?.mSceneInfo
        container?.mListener?.run(function)
        val list = ArrayList<OnAdListener<AdInfo>>()
        list.addAll(mAdListenerList)
        for (l in list) {
            function(l)
        }
    }

    /**
     * Returns the banner view group stored for the current activity, or null when there is no
     * activity or no stored entry.
     */
    fun getBannerViewGroup(): ViewGroup? {
        return ActivityManager.nowActivity?.run {
            val tempLifeKey = getTempLifeKey("banner", ActivityManager.getTag(this))
            TempLifeContainer[tempLifeKey]?.viewGroup
        }
    }

    /**
     * Unknown types, "native" included, report false.
     */
    override fun hasAd(context: Context, @AdType adType: String): Boolean {
        return when (adType) {
            "banner" -> hasBanner(context)
            "splash" -> hasSplash(context)
            "video" -> hasVideo(context)
            "interstitial_video" -> hasInterstitialVideo(context)
            "interstitial" -> hasInterstitial(context)
            else -> false
        }
    }

    override fun hasBannerInner(context: Context): Boolean {
        return hasBanner(context)
    }

    /**
     * Requires both the network check and the cached flag. For example, after onAdClose sets the
     * flag to false, this returns false even if the network still reports an ad, and it schedules
     * a reload of "interstitial".
     */
    override fun hasInterstitialInner(context: Context): Boolean {
        return (hasInterstitial(context)
                && mInnerAdListener.hasAd("interstitial"))
                .apply { if (!this) reLoadAd("interstitial") }
    }

    override fun hasInterstitialVideoInner(context: Context): Boolean {
        return (hasInterstitialVideo(context)
                && mInnerAdListener.hasAd("interstitial_video"))
                .apply { if (!this) reLoadAd("interstitial_video") }
    }

    override fun hasSplashInner(context: Context): Boolean {
        return hasSplash(context)
    }

    override fun hasVideoInner(context: Context): Boolean {
        return (hasVideo(context) && mInnerAdListener.hasAd("video"))
            .apply { if (!this) reLoadAd("video") }
    }

    /**
     * Hides the banner held for the current activity, then destroys that entry whether or not one
     * existed.
     */
    override fun hideBannerInner(context: Context, sceneInfo: SceneInfo) {
        ActivityManager.nowActivity?.run {
            val tempLifeKey = getTempLifeKey("banner", ActivityManager.getTag(this))
            TempLifeContainer[tempLifeKey]?.apply {
                hideBanner(context, viewGroup)
            }
            TempLifeContainer.destroy(tempLifeKey)
        }
    }

    override fun hideNativeInner(context: Context, sceneInfo: SceneInfo) {
        hideNative(context, sceneInfo)
    }

    override fun isInit(): Boolean {
        return isInit.get()
    }

    override fun loadAdInner(context: Context, adType: String, callback: OnAdLoadCallback?) {

        // Drop the timeout of an earlier, finished load for this type, so a new request is not
        // failed by its timer; a load still in flight keeps its own.
        if (!loadingAdList.contains(adType)) mHandler.removeMessages(MSG_WHAT_LOAD_AD_TIME_OUT, getAdTypeTag(adType))
        // A type counts as ready when both the network reports it and the cached flag from
        // onAdLoad says so. The caller learns this at once and no new load starts.
        if (hasAd(context, adType) && mInnerAdListener.hasAd(adType)) {
            callback?.callback(true)
            return
        }

        // A second request while the same type is loading fails at once, and the first request's
        // stored callback is kept.
        if (loadingAdList.contains(adType)) {
            callback?.callback(false)
            return
        }

        if (callback != null) {
            loadAdCallbackMap[adType] = callback
        } else {
            loadAdCallbackMap.remove(adType)
        }

        // The timeout is posted only when the network accepts the load. The delay is loadAdTimeOut
        // seconds, so a config value of 10 gives 10000 ms.
        if (loadAd(context, adType)) {
            loadingAdList.add(adType)
            val message = Message()
            message.what = MSG_WHAT_LOAD_AD_TIME_OUT
            message.target = mHandler
            message.obj = getAdTypeTag(adType)
            mHandler.sendMessageDelayed(message, IxtafenAd.getConfig().loadAdTimeOut * 1000L)
        } else {
            // A rejected load leaves no in-flight mark and no timeout. Its callback may still
            // remain in loadAdCallbackMap.
            callback?.callback(false)
        }

    }

    override fun onCreate(activity: Activity) {
        isOnCreate.set(true)
        reLoadAllAd()
    }

    /**
     * Removes this activity's banner and splash entries, whose keys are built from the activity's
     * tag.
     */
    override fun onDestroy(activity: Activity) {
        val tag = ActivityManager.getTag(activity)
        val tempLifeKey = getTempLifeKey("banner", tag)
        val splashTempLifeKey = getTempLifeKey("splash", tag)
        TempLifeContainer.destroy(tempLifeKey)
        TempLifeContainer.destroy(splashTempLifeKey)
    }


    override fun removeListener(listener: OnAdListener<AdInfo>) {
        mAdListenerList.remove(listener)
    }

    /**
     * The banner entry is stored under "banner_" plus the current activity's tag, with no
     * listener, so hideBannerInner and onDestroy can find its view group. If there is no current
     * activity or no banner, nothing is stored.
     */
    override fun showBannerInner(
        context: Context,
        viewGroup: ViewGroup?,
        sceneInfo: SceneInfo
    ): Boolean {
        ActivityManager.nowActivity?.run {
            if (hasBannerInner(context)) {
                val tempLifeKey = getTempLifeKey("banner", ActivityManager.getTag(this))
                TempLifeContainer.create(tempLifeKey, sceneInfo, null).apply {
                    this.viewGroup = viewGroup
                }
                return showBanner(context, viewGroup, sceneInfo)
            }
            return false
        }
        return false

    }

    override fun showInterstitialInner(
        context: Context,
        sceneInfo: SceneInfo,
        listener: OnAdListener<AdInfo>
    ): Boolean {
        // The entry is created before the availability check. When hasInterstitialInner is false
        // it stays in place, and it is destroyed only when the show call itself returns false.
        TempLifeContainer.create("interstitial", sceneInfo, listener)

        return if (hasInterstitialInner(context)) {
            val showInterstitial = showInterstitial(context, sceneInfo)
            if (!showInterstitial) {
                TempLifeContainer.destroy("interstitial")
            }
            showInterstitial
        } else {

            false
        }

    }

    override fun showInterstitialVideoInner(
        context: Context,
        sceneInfo: SceneInfo,
        listener: OnAdListener<AdInfo>
    ): Boolean {
        TempLifeContainer.create("interstitial_video", sceneInfo, listener)
        return if (hasInterstitialVideoInner(context)) {
            val showInterstitialVideo = showInterstitialVideo(context, sceneInfo)
            if (!showInterstitialVideo) {
                TempLifeContainer.destroy("interstitial_video")
            }
            showInterstitialVideo

        } else {
            false
        }
    }

    override fun showNativeInner(
        context: Context,
        viewGroup: ViewGroup,
        sceneInfo: SceneInfo
    ): Boolean {
        return showNative(context, viewGroup, sceneInfo)
    }

    override fun showSplashInner(
        context: Context,
        viewGroup: ViewGroup,
        sceneInfo: SceneInfo,
        listener: OnAdListener<AdInfo>
    ): Boolean {

        ActivityManager.nowActivity?.run {
            if (hasSplashInner(context)) {
                // The splash container is stored under the "splash" key. Splash failure and close
                // callbacks destroy the "splash" key, so they remove this entry. onDestroy
                // removes it too.
                val tempLifeKey = getTempLifeKey("splash", ActivityManager.getTag(this))
                // The key is "splash_" plus the current activity's tag, the same key the splash
                // branches of the listener callbacks destroy.
                TempLifeContainer.create(tempLifeKey, sceneInfo, listener).apply {
                    this.viewGroup = viewGroup
                }
                val showSplash = showSplash(context, viewGroup, sceneInfo)
                if (!showSplash) {
                    TempLifeContainer.destroy(tempLifeKey)
                }
                return showSplash

            }

            return false
        }
        return false

    }

    override fun showVideoInner(
        context: Context,
        sceneInfo: SceneInfo,
        listener: OnAdListener<AdInfo>
    ): Boolean {
        // Unlike the interstitial paths, the video entry is created only after the availability
        // check passes.
        return if (hasVideoInner(context)) {
            TempLifeContainer.create("video", sceneInfo, listener)
            val showVideo = showVideo(context, sceneInfo)
            if (!showVideo) {
                TempLifeContainer.destroy("video")
            }
            showVideo

        } else {
            false
        }
    }


    /**
     * For example, "banner" with tag "Main" gives "banner_Main". A null tag gives "banner_null".
     */
    private fun getTempLifeKey(@AdType type: String, tag: String?): String {
        return "${type}_${tag}"
    }

    /**
     * Every branch returns a value equal to its input. The result is the object placed on, and
     * matched when removing, timeout messages.
     */
    private fun getAdTypeTag(@AdType type: String): String {
        return when (type) {
            "banner" -> "banner"
            "native" -> "native"
            "splash" -> "splash"
            "video" -> "video"
            "interstitial_video" -> "interstitial_video"
            "interstitial" -> "interstitial"
            else -> type
        }
    }

    private fun reLoadAd(adType: String) {
        // Does nothing when the type has no config parameter, before init success, or before
        // onCreate. The retry reloads through homeActivity with no callback, so it is skipped when
        // homeActivity is null.
        if (onGetAdConfig().getParameter(adType) != null && isInit.get() && isOnCreate.get()) {
            when (adType) {
                "video", "interstitial", "interstitial_video" -> {//只有这三个类型会延迟重新加载
                    DelayedManager.retry(adType) {
                        ActivityManager.homeActivity?.run {
                            loadAdInner(
                                this,
                                adType,
                                null
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * Checks the config before scheduling retries for the three retryable types.
     */
    private fun reLoadAllAd() {
        onGetAdConfig().check()
        reLoadAd("video")
        reLoadAd("interstitial")
        reLoadAd("interstitial_video")
    }


    inner class InnerOnAdListener : OnAdListener<AdInfo> {

        /**
         * A type missing from the map reads as false in hasAd.
         */
        private var mHasAdCache = mutableMapOf<String, Boolean>()


        private fun changeAdState(@AdType adType: String, hasAd: Boolean) {
            mHasAdCache[adType] = hasAd

        }

        fun hasAd(@AdType adType: String): Boolean {
            return mHasAdCache.containsKey(adType) && (mHasAdCache[adType] ?: false)

        }


        /**
         * Clears the timeout and the in-flight mark first, so a new request for the type can
         * start. The stored callback is then called once and dropped. After a timeout has already
         * fired, a late result finds no callback, so no caller is answered twice.
         */
        private fun onAdLoadHandler(isSuccess: Boolean, adInfo: AdInfo) {
            mHandler.removeMessages(MSG_WHAT_LOAD_AD_TIME_OUT, getAdTypeTag(adInfo.type))
            loadingAdList.remove(adInfo.type)
            loadAdCallbackMap[adInfo.type]?.callback(isSuccess)
            loadAdCallbackMap.remove(adInfo.type)
            if (isSuccess) {
                DelayedManager.success(adInfo.type)
            } else {
                reLoadAd(adInfo.type)
            }
        }


        /**
         * Listeners are notified before the cached flag is set. A listener that checks
         * hasInterstitialInner inside onAdLoad therefore still sees the previous cached value.
         */
        override fun onAdLoad(adInfo: AdInfo) {
            allAdListener(adInfo) { it.onAdLoad(adInfo) }
            changeAdState(adInfo.type, true)
            onAdLoadHandler(true, adInfo)
        }

        /**
         * A load failure leaves the cached flag unchanged and removes the matching container. The
         * splash entry is found through the current activity's tag, so nothing is removed when
         * there is no activity or tag.
         */
        override fun onAdLoadFail(adInfo: AdInfo, msg: String?) {
            allAdListener(adInfo) { it.onAdLoadFail(adInfo, msg) }
            if (adInfo.type == "splash") {
                ActivityManager.nowActivity?.run {
                    ActivityManager.getTag(this)?.let { tag ->
                        val splashTempLifeKey = getTempLifeKey(
                            adInfo.type,
                            tag
                        )
                        TempLifeContainer.destroy(splashTempLifeKey)
                    }
                }

            } else {
                TempLifeContainer.destroy(adInfo.type)
            }
            onAdLoadHandler(false, adInfo)
        }

        override fun onAdLoadStart(adInfo: AdInfo) {
            allAdListener(adInfo) { it.onAdLoadStart(adInfo) }
        }

        override fun onAdRevenuePaid(adInfo: AdInfo) {
            allAdListener(adInfo) { it.onAdRevenuePaid(adInfo) }

        }

        override fun onAdShow(adInfo: AdInfo) {
            allAdListener(adInfo) { it.onAdShow(adInfo) }
        }

        /**
         * After a failed show the type counts as unavailable until the next onAdLoad, and a retry
         * is scheduled.
         */
        override fun onAdShowFail(adInfo: AdInfo, msg: String?) {
            allAdListener(adInfo) { it.onAdShowFail(adInfo, msg) }

            if (adInfo.type == "splash") {
                ActivityManager.nowActivity?.run {
                    ActivityManager.getTag(this)?.let { tag ->
                        val splashTempLifeKey = getTempLifeKey(
                            adInfo.type,
                            tag
                        )
                        TempLifeContainer.destroy(splashTempLifeKey)
                    }
                }

            } else {
                TempLifeContainer.destroy(adInfo.type)
            }

            changeAdState(adInfo.type, false)
            reLoadAd(adInfo.type)
        }

        override fun onAdReward(adInfo: AdInfo) {
            allAdListener(adInfo) { it.onAdReward(adInfo) }
        }

        override fun onAdClick(adInfo: AdInfo) {
            allAdListener(adInfo) { it.onAdClick(adInfo) }
        }

        /**
         * As with a failed show, closing consumes the ad. The cached flag goes false and a reload
         * is scheduled, so the next has-ad check waits for a fresh onAdLoad.
         */
        override fun onAdClose(adInfo: AdInfo, isRewarded: Boolean) {

            allAdListener(adInfo) { it.onAdClose(adInfo, isRewarded) }

            if (adInfo.type == "splash") {
                ActivityManager.nowActivity?.run {
                    ActivityManager.getTag(this)?.let { tag ->
                        val splashTempLifeKey = getTempLifeKey(
                            adInfo.type,
                            tag
                        )
                        TempLifeContainer.destroy(splashTempLifeKey)
                    }
                }

            } else {
                TempLifeContainer.destroy(adInfo.type)
            }

            changeAdState(adInfo.type, false)
            reLoadAd(adInfo.type)
        }


    }


    inner class InnerOnAdInitListener : OnAdInitListener {


        /**
         * isInit is set before reLoadAllAd, because reLoadAd checks it.
         */
        override fun onSuccess() {
            IxtafenLog.logAdInfo("初始化成功")
            isInit.set(true)
            IxtafenMessage.sendMessage(
                "sys.ad",
                "onInitSuccess",
                MessageData().put(
                    MessageParam.Sdk.SDK,
                    MessageParam.Sdk.Values.AD
                )

            )

            reLoadAllAd()

        }

        /**
         * isInit stays false here, so reLoadAd schedules nothing until a later success.
         */
        override fun onFail(msg: String?) {
            IxtafenLog.logAdError("初始化失败:$msg")
        }
    }


    inner class LoadTimeoutHandler : Handler.Callback {
        /**
         * A timeout ends the in-flight state and fails the pending callback, then schedules a
         * retry. The cached flag is left unchanged. Every message is reported as handled,
         * including other what values.
         */
        override fun handleMessage(msg: Message): Boolean {

            if (msg.what == MSG_WHAT_LOAD_AD_TIME_OUT) {
                val type = msg.obj as String
                IxtafenLog.logAdInfo("加载广告超时:${IxtafenAd.getConfig().loadAdTimeOut}s")
                loadingAdList.remove(type)
                loadAdCallbackMap[type]?.callback(false)
                loadAdCallbackMap.remove(type)
                reLoadAd(type)
            }

            return true
        }
    }


}
