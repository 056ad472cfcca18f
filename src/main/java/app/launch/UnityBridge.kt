/*
 * Implements the UnityAgent proxy collection that Unity calls into. It answers numbered queries
 * and commands, reports ad availability and banner height, and starts ad, purchase, share and
 * tracking calls. Most work is delegated to unity.bridge stub objects or to runnables posted on
 * the main thread or TaskExecutor. Ad methods first read the "is_remove_ad" preference, and
 * several branches depend on AppHolder.getChannel(). The running flag and ProcessKillerThread form
 * a two-second check that ends the process unless running has been cleared.
 */
package app.launch

import android.app.Activity
import android.os.Process
import sdk.AppHolder
import app.questionnaire2.AdFlags
import com.amazon.device.ads.n_2
import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataCreator
import com.ew.unity.android.ShareRectI
import com.ew.unity.android.UnityAgent
import com.ew.unity.android.UnityAgentCallback
import com.ew.unity.android.UnityMessage
import com.ew.unity.android.data.BooleanNativeData
import com.ew.unity.android.data.StringNativeData
import com.ew.unity.android.data.UnityAgentAdsData
import com.ew.unity.android.iap.InAppResponse
import com.ew.unity.android.iap.ProductsResult
import com.ew.unity.android.iap.PurchasesResult
import com.ew.unity.android.proxy.UnityAgentProxyCollection
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.config.ConfigHelper
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.notification.Notifications
import com.ixtafen.tj.findsister.MainActivity
import com.ixtafen.tj.findsister.info.MsgMessageReceived
import com.ixtafen.tj.findsister.info.yifan.NativeAdData
import com.ixtafen.tj.findsister.listener.UnityStateListener
import com.cyvanix.framework.utils.SharedPreferencesHelper
import com.cyvanix.framework.utils.Tools
import ixtafen.util.TaskExecutor
import java.util.concurrent.atomic.AtomicBoolean

class UnityBridge(val unityStateListener: UnityStateListener) : UnityAgentProxyCollection {

    /**
     * Starts true and is read by ProcessKillerThread after its delay. Whoever starts that thread
     * must set it to false within two seconds to keep the process alive.
     */
    val running = AtomicBoolean(true)
    /**
     * The first unityStarted call clears it, so that call's main-thread post happens once per
     * bridge instance.
     */
    private var firstStart = true

    class ProcessKillerThread(private val bridge: UnityBridge) : Thread() {
        override fun run() {
            // Sleeps first, then reads running once. A change made after that read has no effect
            // on this thread.
            Tools.sleep(2000)
            if (bridge.running.get()) {
                // Kills this app's own process by pid, ending it at once.
                Process.killProcess(Process.myPid())
            }
        }
    }

    override fun rate(activity: Activity, s: String?) {
        unity.bridge.OperateBridgeStubs.trackEnd(this, activity, s)
        // Precondition: the activity must be a MainActivity, because the cast throws for any other
        // Activity.
        StoreFlowHelper.requestRate(activity as MainActivity)
    }

    /**
     * Synchronous queries keyed by id. 1057 looks up a config or A/B value by a string key, 1083
     * reports whether notifications are enabled, and 1070 reports whether the app is domestic.
     * Every other id is answered by ConnectionBridgeStubs.createNativeData.
     */
    override fun unityCallReturn(activity: Activity, id: Int, creator: NativeDataCreator): NativeData? {
        when (id) {
            // Returns an empty string, never null, when the creator yields no payload, its data is
            // null, or the lookup returns null.
            1057 -> return StringNativeData(creator.create(StringNativeData::class.java)?.data?.let {
                ConfigHelper.getAbTestOrConfigValue(it, null)
            } ?: "")
            1083 -> return BooleanNativeData(Notifications.areNotificationsEnabled())

            1070 -> {
                return BooleanNativeData(AppHolder.isDomestic())
            }

            else -> return unity.bridge.ConnectionBridgeStubs.createNativeData(
                this, activity,
                id, creator
            )
        }
    }

    /**
     * Every id is first passed to ConnectionBridgeStubs.closeConnection. Only the ids below then
     * add their own work, and an unknown id adds nothing.
     */
    override fun unityCall(activity: Activity, id: Int, creator: NativeDataCreator) {
        unity.bridge.ConnectionBridgeStubs.closeConnection(this, activity, id, creator)
        when (id) {
            1079 -> {
                creator.create(
                    MsgMessageReceived::class.java
                )?.let {
                    // An invalid message cancels the notification for its eventId. A valid one is
                    // scheduled only when endSeconds is positive; otherwise it is just logged.
                    if (it.vaild) {
                        if (it.endSeconds > 0) {
                            // endSeconds is compared with the current Unix time in seconds. For
                            // example, endSeconds 1,000,600 at now 1,000,000 schedules the
                            // notification 600 seconds ahead.
                            val time =
                                it.endSeconds - System.currentTimeMillis() / 1000
                            IxtafenLog.i(
                                "【事件推送-创建】" +
                                        "event:" + it.eventId + ",time:" + time +
                                        "秒\n" + it.des
                            )
                            // The eventId serves as the notification id and as the
                            // KEY_TRACK_NOTIFICATION_ID extra. It is the same id that
                            // Notifications.cancel receives in the invalid branch.
                            Notifications.scheduleNotification(
                                it.des, "Find Out", time, true, it.eventId, false,
                                mapOf(
                                    "KEY_TRACK_NOTIFICATION_ID" to it.eventId
                                )
                            )
                        } else {
                            IxtafenLog.i(
                                "【事件推送-忽略】" +
                                        "event:" + it.eventId + ",time:" + it.endSeconds / 60 +
                                        "分钟\n" + it.des
                            )
                        }
                    } else {
                        IxtafenLog.i(
                            "【事件推送-取消】" +
                                    "event:" + it.eventId + ",time:" + it.endSeconds / 60 +
                                    "分钟\n" + it.des
                        )
                        Notifications.cancel(it.eventId)
                    }
                }
            }

            1076 -> {
                UnityAgent.postMainThread(
                    androidx.constraintlayout.motion.widget.a_2(
                        12, creator.create(
                            NativeAdData::class.java
                        ), activity
                    )
                )
            }
            1077 -> {
                UnityAgent.postMainThread(
                    androidx.browser.trusted.e_2(
                        15, creator.create(
                            StringNativeData::class.java
                        )?.data, activity
                    )
                )
            }

            // Nothing is posted once the activity is finishing.
            1015 -> {
                if (activity.isFinishing) {
                    return
                }
                // The runnable is posted only when both the StringNativeData payload and its data
                // are non-null. It carries the activity, the id and the string.
                val sNativeData = creator!!.create(
                    StringNativeData::class.java
                )
                if (sNativeData != null) {
                    val ss = sNativeData.data
                    if (ss != null) {
                        UnityAgent.postMainThread(androidx.media3.exoplayer.drm.h_2(activity, id, ss))
                    }
                }
            }
            else -> {}
        }
    }

    override fun getNotchScreenOffset(activity: Activity, param1: Int, param2: Int): ShareRectI {
        return unity.bridge.CoreBridgeStubs.getSafeInsets(
            this, activity, param1, param2
        )
    }

    /**
     * The event is tracked on TaskExecutor only when includeEventPlatform accepts the platforms
     * mask for platform 1. Otherwise it is just logged.
     */
    override fun onEvent(activity: Activity, platforms: Int, event: String) {
        IxtafenLog.i("platforms=" + platforms + ",event=" + event)
        if (UnityAgent.includeEventPlatform(platforms, 1)) {
            TaskExecutor.execute(
                TrackEventRunnable(platforms, event)
            )
        }
    }

    override fun getOnlineParam(activity: Activity, jsonParam: String): String? {
        return unity.bridge.AdsBridgeStubs.getAdValue(
            this, activity, jsonParam
        )
    }

    /**
     * Every call forwards to CoreBridgeStubs.onAppPause. Only the first call also posts a runnable
     * to the main thread.
     */
    override fun unityStarted(activity: Activity) {
        unity.bridge.CoreBridgeStubs.onAppPause(this, activity)
        if (firstStart) {
            firstStart = false
            UnityAgent.postMainThread(androidx.core.widget.c_2(this, 14))
        }
        return
    }

    /**
     * Uses platform 2 instead of 1. A rejected event is neither tracked nor logged.
     */
    override fun onEventPlus(activity: Activity, platforms: Int, event: String, map: Map<String, Any>?) {
        if (UnityAgent.includeEventPlatform(platforms, 2)) {
            TaskExecutor.execute(androidx.media3.common.util.g_2(9, event, map))
        }
    }

    /**
     * The stub call runs even when the activity is finishing. Only the main-thread post is skipped
     * in that case.
     */
    override fun returnHome(activity: Activity, id: Int, v: Long) {
        unity.bridge.CoreBridgeStubs.setSessionTime(this, activity, id, v)
        if (activity.isFinishing) {
            return
        }
        UnityAgent.postMainThread(androidx.core.widget.b_2(this, 16))
    }

    /**
     * 是否有插屏广告
     *
     * @param activity activity
     * @return 是否有插屏广告
     */
    override fun hasInterstitial(activity: Activity): Boolean {
        return IxtafenAd.hasInterstitial(activity)
    }

    /**
     * 是否有横幅广告
     *
     * @param activity activity
     * @return 是否有横幅广告
     */
    override fun hasBanner(activity: Activity): Boolean {
        // Reports a banner as available for any activity, without checking ad state.
        return true
    }

    /**
     * 是否有激励视频广告
     *
     * @param activity activity
     * @return 是否有视频广告
     */
    override fun hasIncentiveVideo(activity: Activity): Boolean {
        return IxtafenAd.hasVideo(activity)
    }

    /**
     * Returns without posting anything when the "is_remove_ad" preference is true. The default
     * comes from AdFlags.IS_REMOVE_AD.
     */
    override fun showBanner(activity: Activity, s: String?) {
        if (SharedPreferencesHelper.getValue(
                "is_remove_ad",
                AdFlags.IS_REMOVE_AD.defaultValue as Boolean
            )
        ) return
        UnityAgent.postMainThread(androidx.core.widget.a_2(activity, 7))
    }

    /**
     * 播放广告
     *
     * @param activity activity
     * @param s        key
     */
    override fun showInterstitial(activity: Activity, s: String?) {
        // A null or empty key returns at once, without showing an ad or sending message 1013.
        if (s.isNullOrEmpty()) {
            return
        }
        when (AppHolder.getChannel()) {
            "huawei" -> {
                // On huawei, message 1013 with value 1 goes to Unity before any ad is shown. The
                // ad runnable is posted only when ads are not removed.
                UnityMessage.sendMessage(1013, 1)
                if (!SharedPreferencesHelper.getValue(
                        "is_remove_ad",
                        AdFlags.IS_REMOVE_AD.defaultValue as Boolean
                    )
                ) {
                    UnityAgent.getInstance().getMainHandler()
                        .post(androidx.media3.exoplayer.audio.b_2(8, s, activity))
                }
            }
            else -> {
                // On other channels, message 1013 is sent only when ads are removed, and the
                // method stops there. Otherwise only the ad runnable is posted.
                if (SharedPreferencesHelper.getValue(
                        "is_remove_ad",
                        AdFlags.IS_REMOVE_AD.defaultValue as Boolean
                    )
                ) {
                    UnityMessage.sendMessage(1013, 1)
                    return
                }
                UnityAgent.getInstance().getMainHandler()
                    .post(androidx.core.content.res.a_2(10, s, activity))
            }
        }
    }

    /**
     * 获取banner 高度
     *
     * @param activity activity
     * @return 高度
     */
    override fun getBannerHeight(activity: Activity, dpOrPx: Boolean): Float {
        // With ads removed the reported height is 0 in either unit.
        if (SharedPreferencesHelper.getValue(
                "is_remove_ad",
                AdFlags.IS_REMOVE_AD.defaultValue as Boolean
            )
        ) return 0f
        return when (AppHolder.getChannel()) {
            "huawei" -> {
                // The ratio uses Tools' screen size, while the dpOrPx division uses the activity's
                // display metrics.
                val ratio = Tools.getScreenHeight().toFloat() / Tools.getScreenWidth().toFloat()
                // Padding applies only to screens taller than 16:9; an exact 16:9 ratio gets none.
                // Example: 1080x2340 has a ratio near 2.17, and density 3 gives a pad of 0.5 + 15
                // = 15.5.
                val pad = if (ratio > 16.0 / 9.0) {
                    val density = activity.getResources().getDisplayMetrics().density
                    (0.5f + 5 * density).toFloat()
                } else 0f
                // If dpToPx(80) yields 240, ret is 255.5. With dpOrPx true, a height of 2340
                // pixels turns that into about 0.109, a fraction of the display height.
                val ret = Tools.dpToPx(80) + pad
                //点型转换
                if (dpOrPx) ret / activity.getResources().getDisplayMetrics().heightPixels else ret
            }
            else -> {
                val ratio = Tools.getScreenHeight().toFloat() / Tools.getScreenWidth().toFloat()
                val pad = if (ratio > 16.0 / 9.0) {
                    val density = activity.getResources().getDisplayMetrics().density
                    (0.5f + 5 * density).toFloat()
                } else 0f
                // Same padding and dpOrPx rule, with the base height taken from IxtafenAd.
                val ret = IxtafenAd.getBannerHeight(activity) + pad
                //点型转换
                if (dpOrPx) ret / activity.getResources().getDisplayMetrics().heightPixels else ret
            }
        }
    }

    /**
     * 隐藏广告
     *
     * @param activity activity
     * @param s        key
     */
    override fun hideBanner(activity: Activity, s: String?) {
        unity.bridge.AdsBridgeStubs.hideAd(this, activity, s)
    }

    override fun feedback(activity: Activity, mail: String?) {
        unity.bridge.OperateBridgeStubs.trackStart(this, activity, mail)
    }

    override fun share(
        activity: Activity,
        str: String?,
        requestCode: Int,
        x: Int,
        xlideAble: Boolean
    ) {
        UnityAgent.postMainThread(n_2(2))
    }

    /**
     * 同意协议
     *
     * @param activity        activity
     * @param agreementResult 协议结果
     */
    override fun agreement(activity: Activity, agreementResult: Int, param: String?) {
        unity.bridge.CoreBridgeStubs.setMetaData(this, activity, agreementResult, param)
    }

    /**
     * The result reaches Unity only through the callback, which this class hands to
     * AdsBridgeStubs.initialize and never invokes itself.
     */
    override fun showIncentiveVideo(activity: Activity, s: String?, callback: UnityAgentCallback<UnityAgentAdsData>) {
        unity.bridge.AdsBridgeStubs.initialize(this, activity, s, callback)
    }

    /**
     * Unlike the other onEvent overload, this one applies no platform filter and passes everything
     * to OperateBridgeStubs.trackEventWithParams.
     */
    override fun onEvent(
        activity: Activity,
        platforms: Int,
        eventName: String,
        params: Map<String, String>?
    ) {
        unity.bridge.OperateBridgeStubs.trackEventWithParams(
            this,
            activity,
            platforms,
            eventName,
            params
        )
    }

    /**
     * This method and the two query methods below pass the Unity callback straight to
     * InAppBridgeStubs. This class never calls those callbacks itself.
     */
    override fun onBuy(
        activity: Activity,
        sku: String,
        productType: Int,
        callback: UnityAgentCallback<InAppResponse>
    ) {
        unity.bridge.InAppBridgeStubs.purchaseProduct(
            this, activity, sku, productType, callback
        )
    }

    override fun onQueryPurchases(
        activity: Activity, productType: Int, callback: UnityAgentCallback<PurchasesResult>
    ) {
        unity.bridge.InAppBridgeStubs.queryPurchases(
            this, activity, productType, callback
        )
    }

    override fun onQueryDetails(
        activity: Activity, productType: Int,
        productIds: List<String>, callback: UnityAgentCallback<ProductsResult>
    ) {
        unity.bridge.InAppBridgeStubs.queryProducts(
            this, activity, productType, productIds, callback
        )
    }



    /**
     * Id-based calls that answer later are delegated with their UnityAgent.Callback to
     * ConnectionBridgeStubs.requestConnection.
     */
    override fun unityCallCallback(
        activity: Activity, id: Int, creator: NativeDataCreator, callback: UnityAgent.Callback
    ) {
        unity.bridge.ConnectionBridgeStubs.requestConnection(
            this, activity, id, creator, callback
        )
    }

    /**
     * Forwards every save argument unchanged to MediaBridgeStubs.preloadMedia.
     */
    override fun save(activity: Activity, filePath: String?, saveType: Int, altered: Boolean) {
        unity.bridge.MediaBridgeStubs.preloadMedia(
            this, activity, filePath, saveType, altered
        )
    }
}
