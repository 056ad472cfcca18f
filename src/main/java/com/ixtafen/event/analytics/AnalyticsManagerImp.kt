/*
 * Bridges the SDK's analytics interface to the YFDataAgent and Umeng agents. The constructor runs
 * checkPlatform on the requested platforms before it reads the enable flags, then starts or
 * registers each enabled agent and records library version info. Lifecycle and logging calls go
 * only to agents whose flags are set, and enableSdkX stops the direct YFDataAgent setup and the
 * Umeng page tracking. The companion flags copy each assignment into the matching EwEventSDK
 * platform.
 */
package com.ixtafen.event.analytics

import android.app.Activity
import android.app.Application

import com.ixtafen.event.EwEventSDK
import com.ixtafen.event.debugger.DebuggerEvent
import com.ixtafen.event.interf.OnEventActionListener
import com.ixtafen.event.log.EventLog
import com.ixtafen.event.notifier.AnalyticsChangeNotifier
import com.ixtafen.event.util.LibVersionInfo
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class AnalyticsManagerImp(
    context: Application,
    analyticsPlatforms: Array<EwEventSDK.EventPlatform>,
    listeners:
    AnalyticsChangeNotifier<OnEventActionListener>,
    enableSdkX: Boolean
) : AnalyticsManager(listeners) {

    init {
        checkPlatform(analyticsPlatforms)
        this.enableSdkX = enableSdkX
        // With enableSdkX off, YFDataAgent is set up here, and debugger info is added only after
        // its callback reports success. With enableSdkX on, the agent is not set up here and the
        // info is added at once.
        if (enableYiFan && !this.enableSdkX) {
            YFDataAgent.init(context, object : AcquInitCallBack {
                override fun onInitFailed(msg: String?) {
                    EventLog.i?.info("YFDataAgent---onInitFailed")
                }

                override fun onInitSuccess() {
                    DebuggerEvent.addYifanInfo(context)
                    EventLog.i?.info("YFDataAgent---onInitSuccess")
                }
            })
        }else if (enableYiFan) {
            DebuggerEvent.addYifanInfo(context)
        }
        if (enableUmeng) {
            DebuggerEvent.addUmeng()
        }
        LibVersionInfo.applyLibVersionInfo(context)
    }


    @Deprecated("一帆已移除相关调用方法")
    override fun onCreate(activity: Activity) {
        EventLog.info("onCreate", activity.javaClass.simpleName)
    }

    @Deprecated("一帆已移除相关调用方法")
    override fun onDestroy(activity: Activity) {
        EventLog.info("onDestroy", activity.javaClass.simpleName)
    }

    @Deprecated("废弃")
    override fun onPause(activity: Activity) {
        EventLog.i?.info("onPause", activity.javaClass.simpleName)
        // Umeng page tracking is forwarded only when enableSdkX is false; otherwise this call only
        // logs.
        if (enableUmeng && !enableSdkX) {
            MobclickAgent.onPause(activity)
        }
    }
    override fun onResume(activity: Activity) {
        EventLog.i?.info("onResume", activity.javaClass.simpleName)
        if (enableUmeng && !enableSdkX) {
            MobclickAgent.onResume(activity)
        }
    }

    /**
     * Unlike the lifecycle calls, this ignores enableSdkX and switches logging on every enabled
     * agent.
     */
    override fun setLogEnabled(enabled: Boolean) {
        if (enableYiFan) {
            YFDataAgent.setLogSwitch(enabled)
        }
        if (enableUmeng) {
            UMConfigure.setLogEnabled(enabled)
        }
    }

    companion object {
        /**
         * Each setter copies the new value to the matching EwEventSDK platform's onlyThisPlatform
         * before storing it, so the two values always stay equal.
         */
        var onlyFirbaseEvent = false
            set(value) {
                EwEventSDK.FIREBASE.onlyThisPlatform = value
                field = value
            }
        var onlyYiFanEvent = false
            set(value) {
                EwEventSDK.YIFAN.onlyThisPlatform = value
                field = value
            }
        var onlyUmengEvent = false
            set(value) {
                EwEventSDK.UMENG.onlyThisPlatform = value
                field = value
            }
    }


}
