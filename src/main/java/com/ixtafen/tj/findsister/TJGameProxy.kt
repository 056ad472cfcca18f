/*
 * Bridges calls from the Unity game to the Ixtafen ad, config, analytics and notification SDKs by
 * implementing UnityAgentProxyCollection. The override methods get each request with an Activity
 * and usually check the remove-ad flag and the channel. They then post the real work to the main
 * thread or to SdkThreadPool through the private static helpers in the companion object. Results
 * go back to Unity in one of two ways: as UnityMessage.sendMessage codes, such as 1013 with 1 or 0
 * after interstitials or the request key after a rewarded video, or as NativeData returned from
 * unityCallReturn. Instance state is just the first-start flag and the willANR flag, which is
 * shared with the exit watchdog thread.
 */
package com.ixtafen.tj.findsister

import android.app.Activity
import android.content.Intent
import android.os.Process
import android.widget.FrameLayout

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataCreator
import com.ew.unity.android.UnityAgent
import com.ew.unity.android.UnityMessage
import com.ew.unity.android.data.BooleanNativeData
import com.ew.unity.android.data.StringNativeData
import com.ew.unity.android.proxy.UnityAgentProxyCollection
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import com.ixtafen.lib.config.IxtafenConfig
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.lib.core.tools.IxtafenSdkTools
import com.ixtafen.lib.core.tools.SdkThreadPool
import com.ixtafen.lib.core.tools.SharedPreferencesHelper
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.notification.Notifications
import com.ixtafen.tj.findsister.info.MsgDeepDataShowAdInfo
import com.ixtafen.tj.findsister.info.MsgMessageReceived
import com.ixtafen.tj.findsister.info.yifan.NativeAdData
import com.ixtafen.tj.findsister.listener.UnityStateListener
import com.ixtafen.tj.findsister.utils.AdjustUtil
import com.ixtafen.tj.findsister.utils.AppConfigUtil
import com.cyvanix.framework.utils.Tools
import com.unity3d.player.UnityPlayer

import java.util.concurrent.atomic.AtomicBoolean

import me.limeice.common.base.app.AppManager
import me.limeice.common.function.DensityUtils

import org.json.JSONObject

/**
 * Holds the listener that is told when Unity first starts and when the app exits; the companion
 * helpers reach it through the proxy passed to them.
 */
class TJGameProxy(private val unityStateListener: UnityStateListener) : UnityAgentProxyCollection {
    /**
     * Cleared on the first unityStarted call, so onSuccess fires once per proxy instance.
     */
    private var isFirstStart = true

    /**
     * Atomic because the exit watchdog thread reads it; it starts true, and exitApp sets it true
     * again before starting the watchdog and false once appExit returns.
     */
    val willANR = AtomicBoolean(true)
    companion object{
        @JvmStatic
        private fun showNativeAd(
            adInfo: NativeAdData?,
            activity: Activity
        ){
            // Nothing is shown when ads are removed, and a null payload from Unity is only logged.
            if (AppConfigUtil.isRemoveAd().not()){
                if (adInfo != null){
                    // The cast requires the hosting activity to be MainActivity, since any other
                    // type throws ClassCastException here; the scene's ad id is the payload's
                    // huaweiSceneId as text.
                    val frameLayout: FrameLayout = (activity as MainActivity).viewBidding.nativeLayout
                    IxtafenAd.showNative(activity, SceneInfo.Builder().setAdId(adInfo.huaweiSceneId.toString()).build(), frameLayout)
                }else{
                    IxtafenLog.i("showNative:null")
                }
            }
        }

        @JvmStatic
        private fun hideNativeAd(
            id:String?,
            activity: Activity
        ){
            IxtafenLog.i("hideNative:$id")
            // A null id is logged above, but no hide request is made.
            if (id != null){
                IxtafenAd.hideNative(activity, SceneInfo.Builder().setAdId(id).build())
            }

        }

        @JvmStatic
        private fun exitApp(proxy: TJGameProxy) {
            proxy.willANR.set(true)
            proxy.unityStateListener.onExit()
            // 退出卡住时 2 秒后强制结束进程
            object : Thread() {
                override fun run() {
                    Tools.sleep(2000)
                    if (proxy.willANR.get())
                        Process.killProcess(Process.myPid())
                }
            }.start()
            // Runs on the main thread because returnHome posts exitApp there; once it returns, the
            // flag is cleared so the watchdog stands down, and the process is then killed
            // directly.
            AppManager.getInst().appExit(true)
            proxy.willANR.set(false)
            Process.killProcess(Process.myPid())
        }

        @JvmStatic
        private fun shareLink(){
            val intent: Intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, "https://app.adjust.com/7l06w4r")
            // Failures in createChooser or startActivity are printed and swallowed rather than
            // thrown back to the caller; the chooser is given an empty title.
            try {
                val chooserIntent: Intent = Intent.createChooser(intent, "")
                UnityPlayer.currentActivity.startActivity(chooserIntent)
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }

        @JvmStatic
        private fun notifyUnitySuccess(proxy: TJGameProxy) {
            proxy.unityStateListener.onSuccess()
        }

        @JvmStatic
        private fun showBannerAd(activity: Activity){
            // When the channel equals "huawei", a native ad with the fixed id "31" is rendered
            // into the banner container; other channels put the SDK banner into the same layout,
            // which again requires a MainActivity.
            if (IxtafenCore.getChannel() == "huawei"){
                IxtafenAd.showNative(activity, SceneInfo.Builder()
                    .setAdId("31")
                    .build(), (activity as MainActivity).viewBidding.bannerLayout)
            }else{
                IxtafenAd.showBanner(activity, (activity as MainActivity).viewBidding.bannerLayout)
            }
        }

        @JvmStatic
        private fun trackAdjustEvent(event: String, map: Map<String, Any>?) {
            // Entries with null values are left out of the partner parameters and the rest are
            // sent through toString, so {level=3, mode=null} adds only level="3"; the log still
            // gets the full map.
            val adjustEvent = AdjustEvent(event)
            if (map != null) {
                for (key in map.keys) {
                    val value = map[key]
                    if (value != null) {
                        adjustEvent.addPartnerParameter(key, value.toString())
                    }
                }
            }
            IxtafenLog.logEvent("adjust", event, map)
            Adjust.trackEvent(adjustEvent)
        }

        @JvmStatic
        private fun showHuaweiInterstitial(message: String, osActivity: Activity) {
            // Parsed with defaults of forceShow false and huaweiSceneId 11 when the keys are
            // absent, so {} yields a non-forced scene with id "11"; the ad id is set only on the
            // "huawei" channel.
            val jsonObject = JSONObject(message)
            val forceShow = jsonObject.optBoolean("forceShow", false)
            val huaweiSceneId = jsonObject.optInt("huaweiSceneId", 11)

            val sceneInfoBuild: SceneInfo.Builder =
                SceneInfo.Builder().setMustBe(forceShow)
            if (IxtafenCore.getChannel() == "huawei") {
                sceneInfoBuild.setAdId(huaweiSceneId.toString())
            }
            val scene = sceneInfoBuild.build()
            IxtafenAd.showInterstitial(osActivity, scene)
        }

        @JvmStatic
        private fun showInterstitialAd(message: String, osActivity: Activity) {
            // A parse or show exception and a false return from showInterstitial are both reported
            // to Unity as 1013 with 0; a 1 comes only from the close callback.
            try {
                val jsonObject = JSONObject(message)
                // The JSON field named message supplies the ad id, and optString does not throw
                // when the field is absent.
                val id = jsonObject.optString("message")
                val scene = SceneInfo.Builder().setMustBe(true).setAdId(id).build()
                val success =
                    IxtafenAd.showInterstitial(osActivity, scene) { adInfo ->
                        onInterstitialClosed(adInfo)
                    }
                if (!success) {
                    UnityMessage.sendMessage(1013, 0)
                }
            } catch (e: Exception) {
                UnityMessage.sendMessage(1013, 0)
            }
        }

        @JvmStatic
        private fun trackEvent(platforms: Int, event: String) {
            IxtafenLog.i("2platforms=$platforms,event=$event")
            // Only the event name goes to AdjustUtil; platforms appears only in the log line.
            AdjustUtil.trackEvent(event)
        }

        @JvmStatic
        private fun onInterstitialClosed(adInfo: AdInfo?) {
            // adInfo is ignored, and every close is reported to Unity as 1013 with 1.
            UnityMessage.sendMessage(1013, 1)
        }
    }

    /**
     * Returns 0 when ads are removed. Otherwise the result is a pixel height made of a base plus 5
     * dp on screens taller than 16:9. With ratio true it is divided by the app screen height, so
     * 240 px on a 2400 px tall screen gives 0.1.
     */
    override fun getBannerHeight(activity: Activity, ratio: Boolean): Float {
        return if (AppConfigUtil.isRemoveAd()){
            0f
        }else{
            // The "huawei" channel uses a fixed 80 dp base, while other channels take the base
            // from IxtafenAd.getBannerHeight.
            if (IxtafenCore.getChannel() == "huawei"){
                val width: Float = Tools.getScreenWidth().toFloat()
                // 屏幕高宽比超过 16:9 时额外加 5dp
                val offset: Float = if (Tools.getScreenHeight() / width > 1.7777777777777777) {
                    IxtafenSdkTools.dpToPx(activity, 5f)
                } else {
                    0f
                }
                val h = Tools.dpToPx(80) + offset
                if (ratio) {
                    return h / DensityUtils.getAppScreenHeight(activity)
                }
                h
            }else{
                val width: Float = Tools.getScreenWidth().toFloat()
                // 屏幕高宽比超过 16:9 时额外加 5dp
                val offset: Float = if (Tools.getScreenHeight() / width > 1.7777777777777777) {
                    IxtafenSdkTools.dpToPx(activity, 5f)
                } else {
                    0f
                }
                val h = IxtafenAd.getBannerHeight(activity) + offset
                if (ratio) {
                    return h / DensityUtils.getAppScreenHeight(activity)
                }
                h
            }
        }
    }

    /**
     * Reports a banner even when ads are removed; getBannerHeight returns 0 in that case.
     */
    override fun hasBanner(activity: Activity): Boolean {
        return true
    }

    override fun hasIncentiveVideo(activity: Activity): Boolean {
        return IxtafenAd.hasVideo(activity)
    }

    override fun hasInterstitial(activity: Activity): Boolean {
        return IxtafenAd.hasInterstitial(activity)
    }

    override fun onEvent(activity: Activity, platforms: Int, event: String) {
        IxtafenLog.i("platforms=$platforms,event=$event")
        // Forwarded only when UnityAgent.includeEventPlatform finds platform 1 in platforms, and
        // run through SdkThreadPool instead of on the calling thread.
        if (UnityAgent.includeEventPlatform(platforms, 1)) {
            runOnFixThread(Runnable { trackEvent(platforms, event) })
        }
    }

    /**
     * Hands the runnable to SdkThreadPool; both event paths use it.
     */
    fun runOnFixThread(runnable: Runnable) {
        SdkThreadPool.run(runnable)
    }

    override fun onEventPlus(activity: Activity, platforms: Int, event: String, events: Map<String, Any>?) {
        // Platform 2 selects the Adjust path, which carries the parameter map as partner
        // parameters.
        if (UnityAgent.includeEventPlatform(platforms, 2)) {
            runOnFixThread(Runnable { trackAdjustEvent(event, events) })
        }
    }

    override fun returnHome(activity: Activity, state: Int, code: Long) {
        super.returnHome(activity, state, code)
        // When the activity is already finishing, no exit is posted.
        if (activity.isFinishing) {
            return
        }
        UnityAgent.postMainThread(Runnable { exitApp(this@TJGameProxy) })
    }

    override fun share(activity: Activity, filePath: String?, media: Int, platform: Int, showMark: Boolean) {
        // All arguments are ignored, and every share request sends the same fixed link as plain
        // text.
        UnityAgent.postMainThread(Runnable { shareLink() })
    }

    override fun showBanner(activity: Activity, page: String?) {
        // Checked before posting, so in removed-ad mode the banner container is never touched.
        if (AppConfigUtil.isRemoveAd()) return
        UnityAgent.postMainThread(Runnable { showBannerAd(activity) })
    }

    override fun showInterstitial(activity: Activity, message: String?) {
        // Null or empty messages are dropped without any 1013 reply.
        if (message.isNullOrEmpty()) {
            return
        }
        if (IxtafenCore.getChannel() == "huawei") {
            // On this channel Unity gets 1013 with 1 at once, whether or not ads are removed and
            // before any interstitial is attempted.
            UnityMessage.sendMessage(1013, 1)
            if (AppConfigUtil.isRemoveAd().not()) {
                UnityAgent.getInstance().mainHandler.post {
                    showHuaweiInterstitial(message, activity)
                }
            }
        } else {
            // With ads removed, the other channels also answer 1 at once and show nothing.
            if (AppConfigUtil.isRemoveAd()) {
                UnityMessage.sendMessage(1013, 1)
                return
            }
            UnityAgent.getInstance().mainHandler.post {
                showInterstitialAd(message, activity)
            }
        }
    }

    override fun unityCall(
        activity: Activity,
        key: Int,
        creator: NativeDataCreator
    ) {
        // super runs first for every key; only 1015, 1076, 1077 and 1079 get extra handling here.
        super.unityCall(activity, key, creator)
        when (key) {
            1015 -> {
                if (activity.isFinishing) {
                    return
                }
                // Rewarded video request. The payload string is echoed back to Unity under key
                // 1015 with 1 or 0 from the reward callback. If showVideo returns false, 0 is sent
                // at once.
                val stringNativeData =
                    creator.create(StringNativeData::class.java)
                val message = stringNativeData?.data
                if (message != null) {
                    UnityAgent.postMainThread(Runnable {
                        val isDebug: Boolean = IxtafenCore.isDebug()
                        // In debug builds, a stored skip_ad_video flag grants the reward without
                        // showing anything.
                        if (isDebug && SharedPreferencesHelper.getValue("skip_ad_video", false)) {
                            UnityMessage.sendMessage(
                                key,
                                1,
                                message
                            )
                            return@Runnable
                        }
                        // toBeen may return null; in both branches showVideo gets the parsed info
                        // id, which is null when parsing failed, and the outcome is reported the
                        // same way.
                        val dataShowAdInfo: MsgDeepDataShowAdInfo? = MsgDeepDataShowAdInfo.toBeen(message)
                        if (dataShowAdInfo != null
                            && dataShowAdInfo.contexts.size > 0
                        ) {
                            val show: Boolean = IxtafenAd.showVideo(
                                activity,
                                SceneInfo.Builder()
                                    .setAdId(dataShowAdInfo.info?.id).build()
                            ) { adInfo, aBoolean ->
                                UnityMessage.sendMessage(
                                    key,
                                    if (aBoolean) 1 else 0,
                                    message
                                )
                            }
                            if (!show) {
                                UnityMessage.sendMessage(
                                    key,
                                    0,
                                    message
                                )
                            }
                        } else {
                            val show: Boolean = IxtafenAd.showVideo(
                                activity,
                                SceneInfo.Builder()
                                    .setAdId(dataShowAdInfo?.info?.id).build()
                            ) { adInfo, aBoolean ->
                                UnityMessage.sendMessage(
                                    key,
                                    if (aBoolean) 1 else 0,
                                    message
                                )
                            }
                            if (!show) {
                                UnityMessage.sendMessage(
                                    key,
                                    0,
                                    message
                                )
                            }
                        }
                    })
                }
            }
            1076 -> { // 需要显示原生广告
                val nativeAdData =
                    creator.create(NativeAdData::class.java)
                // The payload is read on the calling thread, and only the display runs on the main
                // thread.
                UnityAgent.postMainThread {
                    showNativeAd(nativeAdData, activity)
                }
            }
            1077 -> { // 需要隐藏原生广告
                val stringNativeData =
                    creator.create(StringNativeData::class.java)
                val message = stringNativeData?.data
                UnityAgent.postMainThread { hideNativeAd(message, activity) }
            }
            1079 -> { // 创建或取消事件推送
                val nativeData = creator.create(MsgMessageReceived::class.java)
                if (nativeData != null) {
                    // vaild true means schedule or ignore, and false means cancel the notification
                    // for eventId.
                    if (nativeData.vaild) {
                        if (nativeData.endSeconds > 0) {
                            // endSeconds is treated as epoch seconds, so endSeconds = now + 3600
                            // gives a delay of 3600 seconds.
                            val duration = nativeData.endSeconds - System.currentTimeMillis() / 1000
                            IxtafenLog.i(
                                "【事件推送-创建】event:" + nativeData.eventId + ",time:" + duration + "秒\n"
                                        + nativeData.des
                            )
                            // This same eventId is what the cancel branch later hands to
                            // Notifications.cancel.
                            Notifications.scheduleNotification(
                                nativeData.des, "Find Out",
                                duration,
                                true,
                                nativeData.eventId, false,
                                mapOf(
                                    Pair("KEY_TRACK_NOTIFICATION_ID", nativeData.eventId)
                                )
                            )
                        } else {
                            // A non-positive endSeconds is only logged, with the time shown as
                            // endSeconds / 60.
                            IxtafenLog.i(
                                "【事件推送-忽略】event:" + nativeData.eventId + ",time:" + nativeData.endSeconds / 60 + "分钟\n"
                                        + nativeData.des
                            )
                        }
                    } else {
                        IxtafenLog.i(
                            "【事件推送-取消】event:" + nativeData.eventId + ",time:" + nativeData.endSeconds / 60 + "分钟\n"
                                    + nativeData.des
                        )
                        Notifications.cancel(nativeData.eventId)
                    }
                }
            }
        }
    }

    override fun unityCallReturn(
        activity: Activity,
        key: Int,
        creator: NativeDataCreator
    ): NativeData? {
        if (key == 1057) {
            val stringNativeData = creator.create(StringNativeData::class.java)
            // 1057 looks up a config string by the given key. A null payload, a null key or a
            // missing value all return an empty StringNativeData, never null.
            return if (null != stringNativeData && null != stringNativeData.data) {
                StringNativeData(IxtafenConfig.getString(stringNativeData.data, null) ?: "")
            } else {
                StringNativeData("")
            }
        } else if (key == 1070) {
            // 1070 and 1083 return booleans for the debug flag and for whether notifications are
            // enabled; other keys fall through to super.
            return BooleanNativeData(IxtafenCore.isDebug())
        } else if (key == 1083) {
            return BooleanNativeData(Notifications.areNotificationsEnabled())
        }
        return super.unityCallReturn(activity, key, creator)
    }

    override fun unityStarted(activity: Activity) {
        super.unityStarted(activity)
        // Only the first start triggers onSuccess, posted to the main thread; later unityStarted
        // calls run only super.
        if (isFirstStart) {
            isFirstStart = false
            UnityAgent.postMainThread(Runnable { notifyUnitySuccess(this@TJGameProxy) })
        }
    }
}
