/*
 * Sends analytics calls from the app to an AnalyticsManager, choosing which manager on every call.
 * Before initialize, calls go to a default manager; after it, they go to the AnalyticsManagerImp
 * built there. Both managers share one listener notifier. initialize also reads a channel value
 * from a classpath properties file and, through a posted task, stores it as the "ew_channel" user
 * property when it has changed. The EventPlatform constants run the same facade calls while a
 * per-constant flag is raised, under a lock on this object.
 */
package com.ixtafen.event

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ixtafen.event.analytics.AnalyticsManager
import com.ixtafen.event.analytics.AnalyticsManagerImp
import com.ixtafen.event.database.DBHelper
import com.ixtafen.event.debugger.DebuggerEvent
import com.ixtafen.event.interf.OnAnalyticsListener
import com.ixtafen.event.interf.OnEventActionListener
import com.ixtafen.event.log.EventLog
import com.ixtafen.event.notifier.AnalyticsChangeNotifier
import com.ixtafen.event.util.AnalyticsMemoryHandler
import com.ixtafen.event.util.LibVersionInfo
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.sdkX
import java.io.InputStream
import java.util.Properties

object EwEventSDK {

    @JvmStatic
    val FIREBASE = EventPlatform.FIREBASE
    @JvmStatic
    val UMENG = EventPlatform.UMENG
    @JvmStatic
    val YIFAN = EventPlatform.YIFAN

    /**
     * 要上报数据的平台列表
     */
    var targetEventPlatforms: Array<EventPlatform> = emptyArray()
        set(value) {
            // The check always runs on defaultImp, even after initialize, and it runs before the
            // new array is stored.
            defaultImp.checkPlatform(value)
            field = value
        }

    /**
     * Both managers receive this same notifier, so listeners added before initialize stay
     * registered afterwards.
     */
    private val listeners = AnalyticsChangeNotifier<OnEventActionListener>()
    private val defaultImp = AnalyticsManager(listeners)

    private var initedImp: AnalyticsManagerImp? = null
    /**
     * This is resolved again on each access, so a call made before initialize goes to defaultImp
     * and is not replayed later.
     */
    private val analyticsProxy: AnalyticsManager
        get() {
            return initedImp ?: defaultImp
        }

    @Deprecated(message = "建议改用addOnEventActionListener",
        ReplaceWith("addOnEventActionListener", "com.ixtafen.event.interf.OnEventActionListener"))
    @JvmStatic
    var onAnalyticsListener: OnAnalyticsListener? = null

    /**
     * 设置所有后续上报的事件的默认参数
     * @param context 任意Context
     * @param key 参数名
     * @param value 参数值
     */
    @JvmStatic
    fun addDefaultEventParameters(context: Context, key: String, value: Any) {
        analyticsProxy.addDefaultEventParameters(context, key, value)
    }

    /**
     * 添加一个Event事件监听器，用于监听或修改待提交事件的内容
     * @param listener 监听器
     */
    @JvmStatic
    fun addOnEventActionListener(listener: OnEventActionListener) {
        listeners.addListener(listener)
    }


    /**
     * 禁用友盟的默认上报
     */
    @JvmStatic
    fun disableUmengLog() {
        // The flag is set on AnalyticsManager itself, not on an instance, so calling this does not
        // depend on initialize having run.
        AnalyticsManager.disableUmengLog = true
    }

    /**
     * 初始化SDK
     * @param platforms 配置事件上报的平台
     * @param debug 是否开启调试模式
     */
    @JvmStatic
    fun initialize(application: Application, platforms: Array<EventPlatform>, debug: Boolean) {
        DBHelper.init(application)
        LibVersionInfo.initializeLib(application)
        // Referencing the object forces Kotlin to run its initializer here, before the manager is
        // built.
        DebuggerEvent

        // This is null when the resource is missing, fails to load, or has no "channel" key.
        val channel = initializeProperties().getProperty("channel")

        // Calling initialize again replaces the manager, but listeners carry over because the same
        // notifier is passed in.
        initedImp = AnalyticsManagerImp(application, platforms, listeners, debug)

        // This runs later and goes through analyticsProxy, so by then it reaches the manager built
        // above. Because of the comparison, a restart with the same channel does not set the
        // property again.
        AnalyticsMemoryHandler.post {
            if (channel != null && channel != propertyValue("ew_channel")) {
                setUserProperty(application, "ew_channel", channel)
            }
        }
    }

    /**
     * The result is always a Properties object, empty when the file is absent or loading throws.
     * The stream is closed in every case.
     */
    private fun initializeProperties(): Properties {
        val properties = Properties()
        var `is`: InputStream? = null
        try {
            // classLoader can be null for classes loaded by the bootstrap loader, so this is
            // checked before use.
            val classLoader = javaClass.classLoader
            if (classLoader != null) {
                `is` = classLoader.getResourceAsStream("ewconfig.properties")
            }
            if (`is` != null) {
                properties.load(`is`)
            }
        } catch (e: Exception) {
            // Ignored
        } finally {
            `is`?.close()
        }
        return properties
    }

    /**
     * 上报一个Event事件
     * @param context 任意Context
     * @param event 事件名
     */
    @JvmStatic
    fun logEvent(context: Context, event: String) {
        analyticsProxy.logEvent(context, event)
    }

    /**
     * 上报一个Event事件
     * @param context 任意Context
     * @param event 事件名
     * @param params 事件参数
     */
    @JvmStatic
    fun logEvent(context: Context, event: String, params: Bundle) {
        analyticsProxy.logEvent(context, event, params)
    }

    /**
     * 上报一个Event事件
     * @param context 任意Context
     * @param event 事件名
     * @param params 事件参数
     */
    @JvmStatic
    fun logEvent(context: Context, event: String, params: Map<String, Any>) {
        analyticsProxy.logEvent(context, event, params)
    }

    /**
     * 使用Adjust上报一个事件
     * @param token 事件名
     */
    @JvmStatic
    fun trackAdjustEvent(token: String) {
        // An empty token is dropped silently, with no debugger record and no log.
        if (token.isEmpty()) {
            return
        }
        DebuggerEvent.trackAdjustEvent(token)
        // When the manager enables sdkX, the event goes through its ADJUST endpoint instead of
        // calling Adjust directly.
        if (analyticsProxy.enableSdkX) {
            sdkX.trackEvent(EventEndPoint.ADJUST, token, null)
        } else {
            Adjust.trackEvent(AdjustEvent(token))
        }
        EventLog.info("Adjust埋点", token)
    }

    /**
     * 使用Adjust上报一个事件
     * @param token 事件名
     * @param value 未使用
     */
    @JvmStatic
    fun trackAdjustEvent(token: String, value: Double) {
        // The value is ignored, so this behaves exactly like the one-argument overload.
        trackAdjustEvent(token)
    }

    /**
     * 设置用户属性
     * @param propertyValue 属性值
     */
    @JvmStatic
    fun setUserProperty(context: Context, propertyName: String, propertyValue: String) {
        // Without the cast, the more specific String overload would be chosen again and the method
        // would call itself endlessly.
        setUserProperty(context, propertyName, propertyValue as Any)
    }

    /**
     * 设置用户属性
     * @param propertyValue 属性值
     */
    @JvmStatic
    fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
        analyticsProxy.setUserProperty(context, propertyName, propertyValue)
    }


    @Deprecated("一帆已移除相关调用方法")
    @JvmStatic
    fun onCreate(activity: Activity) {
        analyticsProxy.onCreate(activity)
    }

    /**
     * Before initialize, lifecycle callbacks reach defaultImp only.
     */
    @JvmStatic
    fun onResume(activity: Activity) {
        analyticsProxy.onResume(activity)
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        analyticsProxy.onPause(activity)
    }

    @JvmStatic
    fun onDestroy(activity: Activity) {
        analyticsProxy.onDestroy(activity)
    }

    /**
     * 移除事件默认参数
     * @param context 任意Context
     * @param key 参数名
     */
    @JvmStatic
    fun removeDefaultEventParameters(context: Context, key: String) {
        analyticsProxy.removeDefaultEventParameters(context, key)
    }

    /**
     * 移除一个Event事件监听器
     */
    @JvmStatic
    fun removeOnEventActionListener(listener: OnEventActionListener) {
        listeners.removeListener(listener)
    }

    /**
     * 已废弃
     * @param enabled 是否打印log
     */
    @Deprecated(message = "已废弃")
    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        analyticsProxy.setLogEnabled(enabled)
    }

    /**
     * Like propertyNames and propertyValue, this reads from whichever manager is current, so
     * results before and after initialize can differ.
     */
    @JvmStatic
    fun propertiesMap(): Map<String, String> {
        return analyticsProxy.propertiesMap()
    }

    @JvmStatic
    fun propertyNames(): Set<String> {
        return analyticsProxy.propertyNames()
    }

    @JvmStatic
    fun propertyValue(name: String): String? {
        return analyticsProxy.propertyValue(name)
    }

    /**
     * Each value is a separate bit, so platforms can be combined into a mask, for example FIREBASE
     * or YIFAN gives 1 or 4 = 5.
     */
    enum class EventPlatform(val value: Int) {
        /**
         * Firebase平台
         */
        FIREBASE(1 shl 0),
        /**
         * 友盟平台
         */
        UMENG(1 shl 1),
        /**
         * 一帆服务器平台
         */
        YIFAN(1 shl 2);

        /**
         * This is true only while a wrapper below is running. It is public and writable from
         * outside.
         */
        var onlyThisPlatform = false

        /**
         * The flag is cleared when function returns or throws. Calls through the constants are
         * serialized, as the dispatch reads every constant's flag, so one call cannot set or clear
         * a flag while another is still running.
         */
        private fun onlyThisPlatform(function: () -> Unit) {
            synchronized(EwEventSDK) {
                onlyThisPlatform = true
                try {
                    function()
                } finally {
                    onlyThisPlatform = false
                }
            }
        }

        fun addDefaultEventParameters(context: Context, key: String, value: Any) {
            // This goes through the same facade entry as an untargeted call. Only this constant's
            // raised flag marks the call as meant for this platform alone.
            onlyThisPlatform {
                EwEventSDK.addDefaultEventParameters(context, key, value)
            }
        }

        fun logEvent(context: Context, event: String) {
            onlyThisPlatform {
                EwEventSDK.logEvent(context, event)
            }
        }

        fun removeDefaultEventParameters(context: Context, key: String) {
            onlyThisPlatform {
                EwEventSDK.removeDefaultEventParameters(context, key)
            }
        }

        fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
            onlyThisPlatform {
                EwEventSDK.setUserProperty(context, propertyName, propertyValue)
            }
        }

        fun logEvent(context: Context, event: String, params: Bundle) {
            onlyThisPlatform {
                EwEventSDK.logEvent(context, event, params)
            }
        }

        /**
         * Every wrapper follows the same pattern. trackAdjustEvent and the String overload of
         * setUserProperty have no per-platform form.
         */
        fun logEvent(context: Context, event: String, params: Map<String, Any>) {
            onlyThisPlatform {
                EwEventSDK.logEvent(context, event, params)
            }
        }
    }
}
