/*
 * Implements the app's ad API on top of abstract hooks that a subclass supplies for checking,
 * requesting and showing each ad type. A readiness check needs two things: the subclass reports
 * the ad as loaded, and the inner listener has not marked the type as used up. When a check fails,
 * scheduleLoad queues a background load with growing back-off, tracked in AdRegistry. loadAd
 * requests one load per type, keeps at most one completion callback per type and arms an 8-second
 * timeout; load success, load failure or the timeout clears that pending state and fires the
 * callback. Ad events go first to the listener of the matching AdScene entry, then to every
 * registered listener.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import app.ads1.AdCallback
import app.ads1.AdListener2
import app.ads3.ActivityManager2
import app.ads3.AdRegistry
import app.ads3.AdScene
import app.core.AppHolder
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.anno.AdType
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import com.ixtafen.lib.log.IxtafenLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

abstract class AdManager : AdAdapter<AdInfo>, AdService {
    /**
     * Tracks loaded flags per ad type, which the readiness checks read; its event methods update
     * those flags and forward each event through dispatchToListeners.
     */
    private val adListener = AdListenerImpl()
    private val reserved = EmptyState()
    /**
     * A copy-on-write list, so listeners can be added or removed while an event is being
     * dispatched.
     */
    private val listeners = CopyOnWriteArrayList<AdListener2<AdInfo>>()
    /**
     * Types with a requestLoad call in flight; while a type is listed, loadAd does not request it
     * again.
     */
    private val pendingTypes = ArrayList<String>()
    /**
     * Holds at most one callback per type: a later loadAd call replaces it, and a call with a null
     * callback removes it.
     */
    private val pendingCallbacks = LinkedHashMap<String, AdCallback>()
    internal var initialized = AtomicBoolean(false)
    private var created = AtomicBoolean(false)
    /**
     * Runs on the main looper; messages with what 1001 carry the ad type whose load timed out.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper(), TimeoutCallback())

    override fun hasBanner(context: Context): Boolean {
        return isBannerLoaded(context)
    }

    override fun hasSplash(context: Context): Boolean {
        return isSplashLoaded(context)
    }

    override fun loadScene(context: Context, sceneInfo: SceneInfo) {
        doLoadScene(context, sceneInfo)
    }

    override fun isInterstitialVideoReady(context: Context): Boolean {
        // If no state has been recorded for the type yet, the listener reports it as loaded, so on
        // first use only the subclass check decides.
        val ready = isInterstitialVideoLoaded(context) && adListener.isLoaded("interstitial_video")
        if (!ready) {
            scheduleLoad("interstitial_video")
        }
        return ready
    }

    /**
     * Only the video, interstitial_video and interstitial types are handled; every other type
     * passes through the when and nothing happens.
     */
    private fun scheduleLoad(adType: String) {
        val config = adConfig
        if (!config.slots.containsKey(adType)) return
        config.slots[adType] ?: return
        // Nothing is scheduled until both flags are true; in this file, created is set by
        // onCreate.
        if (!initialized.get() || !created.get()) return

        when (adType) {
            "video", "interstitial_video", "interstitial" -> {
                // Loads against the home activity; if that is null when the task runs, no load
                // happens, even though the attempt was already counted.
                val loadTask = Runnable {
                    (ActivityManager2.homeActivity)?.let { activity ->
                        loadAd(
                            context = activity,
                            adType = adType,
                            onComplete = null
                        )
                    }
                }

                val connectivity =
                    AppHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                var connected = false
                if (connectivity != null) {
                    val networkInfo = connectivity.activeNetworkInfo
                    if (networkInfo != null && networkInfo.isAvailable) {
                        connected = true
                    }
                }
                // Returns before the counter is touched, so the next call after connectivity
                // returns uses the same delay.
                if (!connected) {
                    IxtafenLog.logAdError("【加载队列】:网络异常!")
                    return
                }

                // slotQueue marks types that already have a delayed retry posted, so retries do
                // not stack.
                if (AdRegistry.slotQueue.contains(adType)) {
                    IxtafenLog.logAdInfo("【加载队列】$adType,广告已在加载中!")
                    return
                }

                // The counter is created on first use and kept until a load succeeds, when
                // cleanupAd removes it.
                val counter = AdRegistry.counters[adType] ?: AdRegistry.Counter()
                AdRegistry.counters[adType] = counter

                // Retry back-off grows with the number of attempts already made
                val delay = when (counter.count) {
                    // Example: after two counted attempts, count is 2 and the retry waits 3 s; at
                    // count 12 it waits 300 s; from 20 on it waits 1,800 s.
                    0 -> 0L
                    1 -> 1_000L
                    2 -> 3_000L
                    3 -> 5_000L
                    in 4..5 -> 30_000L
                    in 6..7 -> 30_000L
                    in 8..9 -> 120_000L
                    in 10..14 -> 300_000L
                    in 15..19 -> 600_000L
                    else -> 1_800_000L
                }

                val log = if (counter.count == 0) {
                    "【加载队列】$adType,广告加载中!"
                } else {
                    "【加载队列】$adType,广告重试加载中：重试次数=${counter.count},等待时间=$delay"
                }
                IxtafenLog.logAdInfo(log)

                // The first attempt runs at once, and count moves from 0 to 1. An immediate second
                // call would see count 1 and post a retry delayed by 1 s.
                if (delay == 0L) {
                    counter.count++
                    loadTask.run()
                    return
                }

                // The marker is set before posting and cleared inside the runnable just before
                // loading, so a new retry can be queued while that load is in flight.
                AdRegistry.slotQueue.add(adType)
                counter.count++
                ActivityManager2.handler.postDelayed({
                    AdRegistry.slotQueue.remove(adType)
                    loadTask.run()
                }, delay)
            }
        }
    }

    internal fun loadDefaultAds() {
        val config = adConfig
        // Only logs a warning; each scheduleLoad call below still returns early for a type with no
        // slot.
        if (config.slots.isEmpty()) IxtafenLog.e("警告！没有配置任何广告位！")
        scheduleLoad("video")
        scheduleLoad("interstitial")
        scheduleLoad("interstitial_video")
    }

    override fun showVideo(
        context: Context,
        sceneInfo: SceneInfo,
        listener: AdListener2<AdInfo>
    ): Boolean {
        // The scene is created only after the ready check, and removed if the show call returns
        // false. Events for type "video" can then find its listener.
        if (!isVideoReady(context)) return false
        AdScene.create("video", sceneInfo, listener)
        val showed = showVideoAd(context, sceneInfo)
        if (!showed) {
            AdScene.remove("video")
        }
        return showed
    }

    override fun clearActivityAds(activity: Activity) {
        val key = ActivityManager2.getActivityKey(activity)
        // Banner and splash scenes are keyed per activity as type, an underscore, then the
        // activity key.
        val bannerKey = buildKey("banner", key)
        val splashKey = buildKey("splash", key)
        AdScene.remove(bannerKey)
        AdScene.remove(splashKey)
    }

    override fun showInterstitial(
        context: Context,
        sceneInfo: SceneInfo,
        listener: IxtafenAd.c?
    ): Boolean {
        // Registers the listener under the plain type key, which dispatchToListeners looks up by
        // the event's type.
        AdScene.create("interstitial", sceneInfo, listener)
        if (!isInterstitialReady(context)) return false
        val showed =
            showInterstitialAd(context, sceneInfo)
        if (!showed) {
            AdScene.remove("interstitial")
        }
        return showed
    }

    override fun showBannerWithListener(
        context: Context,
        viewGroup: ViewGroup,
        sceneInfo: SceneInfo,
        listener: IxtafenAd.d?
    ): Boolean {
        val activity = ActivityManager2.nowActivity ?: return false
        if (!isSplashLoaded(context)) return false
        val key = ActivityManager2.getActivityKey(activity)
        val bannerKey = buildKey("banner", key)
        // The container is stored on the per-activity banner scene; if the show call returns
        // false, the scene is removed again.
        AdScene.create(bannerKey, sceneInfo, listener).container = viewGroup
        val shown = showBanner(context, sceneInfo)
        if (!shown) {
            AdScene.remove(bannerKey)
        }
        return shown
    }

    override fun loadAd(context: Context, adType: String, onComplete: AdCallback?) {
        // Clears any leftover timeout message for a type that has no load pending, before a new
        // one may be armed.
        if (!pendingTypes.contains(adType)) timeoutHandler.removeMessages(1001, toAdTypeKey(adType))

        val loaded = when (adType) {
            "banner" -> isBannerLoaded(context)
            "splash" -> isSplashLoaded(context)
            "video" -> isVideoLoaded(context)
            "interstitial_video" -> isInterstitialVideoLoaded(context)
            "interstitial" -> isInterstitialLoaded(context)
            else -> false
        }
        // Already loaded and not marked used: the callback fires at once and no request is made.
        if (loaded && adListener.isLoaded(adType)) {
            onComplete?.onCallback()
            return
        }
        if (!pendingTypes.contains(adType)) {
            if (onComplete != null) {
                pendingCallbacks[adType] = onComplete
            } else {
                pendingCallbacks.remove(adType)
            }
            // If the request is refused, the callback fires at once and nothing is marked pending
            // or timed.
            val ok =
                requestLoad(context, adType)
            if (!ok) {
                onComplete?.onCallback()
                return
            }
            pendingTypes.add(adType)
            // Load timeout of 8 seconds
            val loadMessage = Message()
            loadMessage.what = 1001
            loadMessage.target = timeoutHandler
            loadMessage.obj = toAdTypeKey(adType)
            timeoutHandler.sendMessageDelayed(loadMessage, 8 * 1000L)
        } else {
            // A load is already pending, so the callback fires at once; it is neither queued nor
            // stored.
            onComplete?.onCallback()
        }
    }

    override fun isInitialized(): Boolean {
        return initialized.get()
    }

    override fun isInterstitialReady(context: Context): Boolean {
        val loaded = isInterstitialLoaded(context) && adListener.isLoaded("interstitial")
        if (!loaded) {
            scheduleLoad("interstitial")
        }
        return loaded
    }

    override fun onCreate(activity: Activity) {
        // Only the first call triggers the default loads, because created stays true afterwards.
        val inited = created.get()
        created.set(true)
        if (!inited) {
            loadDefaultAds()
        }
    }

    override fun showNative2(
        context: Context,
        sceneInfo: SceneInfo,
        viewGroup: ViewGroup
    ): Boolean {
        return showNative(context, sceneInfo)
    }

    override fun showBannerInContainer(
        context: Context,
        sceneInfo: SceneInfo,
        container: ViewGroup
    ): Boolean {
        val activity = ActivityManager2.nowActivity ?: return false
        if (!isBannerLoaded(context)) return false
        val key = ActivityManager2.getActivityKey(activity)
        val bannerKey = buildKey("banner", key)
        // The scene has no listener, and it is not removed if showing fails.
        AdScene.create(bannerKey, sceneInfo, null).container = container
        return showBannerView(context, sceneInfo)
    }

    override fun isVideoReady(context: Context): Boolean {
        val ready = isVideoLoaded(context) && adListener.isLoaded("video")
        if (!ready) {
            scheduleLoad("video")
        }
        return ready
    }

    override fun addListener(listener: AdListener2<AdInfo>) {
        listeners.add(listener)
    }

    override fun removeListener(listener: AdListener2<AdInfo>) {
        listeners.remove(listener)
    }

    override fun onResume() {
        // no-op
    }

    override fun onPause() {
        // no-op
    }

    override fun closeBanner(context: Context, sceneInfo: SceneInfo) {
        val activity = ActivityManager2.nowActivity ?: return
        val key = ActivityManager2.getActivityKey(activity)
        val bannerKey = buildKey("banner", key)
        // The subclass close runs only if a scene exists for this activity's banner, but the scene
        // key is removed in either case.
        if (AdScene.get(bannerKey) != null) {
            closeBannerView(context)
        }
        AdScene.remove(bannerKey)
    }

    override fun getContext(context: Context): Context {
        return context
    }

    private fun dispatchToListeners(info: AdInfo, dispatcher: (AdListener2<AdInfo>) -> Unit) {
        // Looks up the scene by the event's plain type. The event's sceneInfo is set from that
        // scene, or to null if there is none.
        val scene = AdScene.get(info.type)
        info.sceneInfo =
            scene?.sceneInfo
        // The scene's own listener is called first; the registered listeners are then called from
        // a snapshot copy.
        scene?.listener?.let { dispatcher(it) }
        val snapshot = ArrayList<AdListener2<AdInfo>>()
        snapshot.addAll(listeners)
        snapshot.forEach(dispatcher)
    }

    private inner class AdListenerImpl : AdListener2<AdInfo> {
        private var adStates = LinkedHashMap<String, Boolean>()

        /**
         * Returns true for types never recorded. A type reads false after a show failure or a
         * reward, and true again once a load succeeds.
         */
        fun isLoaded(@AdType adType: String): Boolean {
            if (adStates.containsKey(adType)) return adStates[adType] == true
            return true
        }

        override fun onAdLoadedSuccess(info: AdInfo) {
            dispatchToListeners(info) { it.onAdLoadedSuccess(info) }
            // Marked loaded only after listeners have been told, and before cleanup fires the
            // pending callback.
            adStates[info.type] = true
            cleanupAd(info, true)
        }

        override fun onAdShow(info: AdInfo) {
            dispatchToListeners(info) { it.onAdShow(info) }
        }

        override fun onAdShowFailed(info: AdInfo, error: String) {
            dispatchToListeners(info) { it.onAdShowFailed(info, error) }
            // Splash scenes are stored per activity, so their key is rebuilt from the current
            // activity; other types use the plain type key.
            if ("splash" == info.type) {
                (ActivityManager2.nowActivity)?.let { activity ->
                    ActivityManager2.getActivityKey(activity)?.let { key ->
                        val adInfoKey = buildKey(info.type, key)
                        AdScene.remove(adInfoKey)
                    }
                }
            } else {
                AdScene.remove(info.type)
            }
            adStates[info.type] = false
            // Marking the type false makes readiness checks fail until a new load succeeds.
            // scheduleLoad is a no-op for types other than the three it handles.
            scheduleLoad(info.type)
        }

        override fun onAdClicked(info: AdInfo) {
            dispatchToListeners(info) { it.onAdClicked(info) }
        }

        override fun onAdOpened(info: AdInfo) {
            dispatchToListeners(info) { it.onAdOpened(info) }
        }

        /**
         * A reward is handled like the end of the ad's use: the scene is dropped, the type is
         * marked unloaded and a reload is scheduled.
         */
        override fun onAdRewarded(info: AdInfo, earned: Boolean) {
            dispatchToListeners(info) { it.onAdRewarded(info, earned) }
            if ("splash" == info.type) {
                (ActivityManager2.nowActivity)?.let { activity ->
                    ActivityManager2.getActivityKey(activity)?.let { key ->
                        val adInfoKey = buildKey(info.type, key)
                        AdScene.remove(adInfoKey)
                    }
                }
            } else {
                AdScene.remove(info.type)
            }
            adStates[info.type] = false
            scheduleLoad(info.type)
        }

        override fun onAdCompleted(info: AdInfo) {
            dispatchToListeners(info) { it.onAdCompleted(info) }
        }

        override fun onAdClosed(info: AdInfo) {
            dispatchToListeners(info) { it.onAdClosed(info) }
        }

        /**
         * Does not change the loaded flag; the reload with back-off comes from cleanupAd.
         */
        override fun onAdLoadFailed(info: AdInfo, error: String) {
            dispatchToListeners(info) { it.onAdLoadFailed(info, error) }
            if ("splash" == info.type) {
                (ActivityManager2.nowActivity)?.let { activity ->
                    ActivityManager2.getActivityKey(activity)?.let { key ->
                        val adInfoKey = buildKey(info.type, key)
                        AdScene.remove(adInfoKey)
                    }
                }
            } else {
                AdScene.remove(info.type)
            }
            cleanupAd(info, false)
        }

        /**
         * Order matters here: the timeout is cancelled first and pending is cleared before the
         * callback fires, so the callback can start a new loadAd.
         */
        private fun cleanupAd(info: AdInfo, success: Boolean) {
            timeoutHandler.removeMessages(1001, toAdTypeKey(info.type))
            pendingTypes.remove(info.type)
            pendingCallbacks[info.type]?.onCallback()
            pendingCallbacks.remove(info.type)
            if (success) {
                // Success resets the back-off, so the next schedule starts again with no delay.
                AdRegistry.counters.remove(info.type)
                AdRegistry.slotQueue.remove(info.type)
            } else {
                AdRegistry.slotQueue.remove(info.type)
                // Failure leaves the counter in place, so the retry waits the delay for the next
                // step.
                scheduleLoad(info.type)
            }
        }
    }

    companion object {
        /**
         * Every listed branch returns its input, and any other type is returned unchanged too.
         */
        private fun toAdTypeKey(type: String): String {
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

        private fun buildKey(type: String, activityKey: String?): String {
            // String concatenation turns a null activity key into the text null, for example
            // "banner_null".
            return type + '_' + activityKey
        }
    }

    private inner class TimeoutCallback : Handler.Callback {
        /**
         * Returns true for every message, so none falls through to other handling.
         */
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 1001) {
                val adType = msg.obj as String
                IxtafenLog.logAdInfo("加载广告超时:8s")
                // Clears pending state and fires the callback like a load failure, but leaves the
                // loaded flags and counter to scheduleLoad.
                pendingTypes.remove(adType)
                pendingCallbacks[adType]?.onCallback()
                pendingCallbacks.remove(adType)
                scheduleLoad(adType)
            }
            return true
        }
    }

    private inner class EmptyState
}
