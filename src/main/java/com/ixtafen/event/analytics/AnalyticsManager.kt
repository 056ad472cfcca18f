/*
 * Routes analytics calls to Firebase, Umeng and YFDataAgent, either directly or through sdkX when
 * that library is on the classpath, and also records them locally. At construction it probes which
 * libraries load; those support flags then gate every enable getter, and EwEventSDK's
 * onlyThisPlatform settings can force one platform on and the others off. Each logEvent overload
 * merges the default parameters with the caller's and sends the result to each active platform,
 * summing the values of the platforms that were hit. It then hands the same map to listeners, the
 * debugger, DBHelper, EventLog and the global listener. Default parameters live in a concurrent
 * map that is mirrored into StatePool and, when Firebase is active, into Firebase.
 */
package com.ixtafen.event.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.ixtafen.event.EwEventSDK
import com.ixtafen.event.database.DBHelper
import com.ixtafen.event.debugger.DebuggerEvent
import com.ixtafen.event.exception.EwAnalyticsException
import com.ixtafen.event.interf.OnAnalyticsListener
import com.ixtafen.event.interf.OnEventActionListener
import com.ixtafen.event.log.EventLog
import com.ixtafen.event.notifier.AnalyticsChangeNotifier
import com.ixtafen.pool.StatePool
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.sdkX
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

@Suppress("unused")
open class AnalyticsManager(private val listeners: AnalyticsChangeNotifier<OnEventActionListener>) {
    companion object {
        /**
         * Global switch: when true, Umeng is off unless UMENG is the only platform, because the
         * enableUmeng getter checks that case first.
         */
        var disableUmengLog = false
    }

    /**
     * Copied into a fresh HashMap for each event, so later changes do not alter a map already
     * handed to listeners.
     */
    private val defaultEventParameters = ConcurrentHashMap<String, Any>()
    /**
     * User choices, set through checkPlatform(platforms) or the setters; they count only when the
     * matching support flag is true.
     */
    private var enableFirebase = false
    private var sdkXEnabled = false
    private var umengEnabled = false
    private var yiFanEnabled = false

    /**
     * Set once by the private checkPlatform during init, and true only if that library's class
     * could be loaded.
     */
    private var supportFirebase = false
    private var supportSdkX = false
    private var supportUmeng = false
    private var supportYifan = false

    /**
     * A platform flagged onlyThisPlatform wins over the user choice: with Firebase supported and
     * UMENG.onlyThisPlatform true, this is false even if enableFirebase is true.
     */
    private val firebaseActive get() = if (!supportFirebase) false else when {
        EwEventSDK.FIREBASE.onlyThisPlatform -> true
        EwEventSDK.UMENG.onlyThisPlatform || EwEventSDK.YIFAN.onlyThisPlatform -> false
        else -> enableFirebase
    }
    private val yiFanActive get() = if (!supportYifan) false else when {
        EwEventSDK.YIFAN.onlyThisPlatform -> true
        EwEventSDK.FIREBASE.onlyThisPlatform || EwEventSDK.UMENG.onlyThisPlatform -> false
        else -> yiFanEnabled
    }

    /**
     * The setter stores value and supportSdkX, so true cannot be kept when sdkX is absent; the
     * getter also rechecks support.
     */
    internal var enableSdkX: Boolean get() = if (!supportSdkX) false else sdkXEnabled
        set(value) {
            sdkXEnabled = value and supportSdkX
        }
    /**
     * This setter stores the raw value; only the getter applies support, disableUmengLog and the
     * only-platform rules.
     */
    var enableUmeng: Boolean get() = if (!supportUmeng) false else when {
        EwEventSDK.UMENG.onlyThisPlatform -> true
        disableUmengLog || EwEventSDK.FIREBASE.onlyThisPlatform || EwEventSDK.YIFAN.onlyThisPlatform -> false
        else -> umengEnabled
    }
        set(value) {
            umengEnabled = value
        }
    var enableYiFan: Boolean get() = yiFanActive
        set(value) {
            yiFanEnabled = value
        }

    /**
     * Support flags must be probed before any enable getter is read; the factory then lets
     * StatePool build handlers for prefixed keys.
     */
    init {
        checkPlatform()
        StatePool.registerValueHandlerCreator(PropertyHandlerFactory)
    }

    /**
     * The lifecycle hooks have empty bodies and stay open so subclasses can still override them.
     */
    @Deprecated("一帆已移除相关调用方法")
    open fun onCreate(activity: Activity) { }

    @Deprecated("废弃")
    open fun onResume(activity: Activity) { }

    @Deprecated("废弃")
    open fun onPause(activity: Activity) { }

    @Deprecated("一帆已移除相关调用方法")
    open fun onDestroy(activity: Activity) { }

    /**
     * No-op; the flag is ignored.
     */
    @Suppress("UNUSED_PARAMETER")
    open fun setLogEnabled(enable: Boolean) { }

    /**
     * Sends the property only to Firebase and YFDataAgent, through sdkX when that library is
     * present; it is still stored and reported locally when neither platform is active.
     */
    open fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
        var platform = 0
        // The raw value goes to sdkX and YFDataAgent, while the direct Firebase call and every
        // local store get this string form.
        val s = propertyValue.toString()
        if (firebaseActive) {
            if (supportSdkX) {
                sdkX.setUserProperty(EventEndPoint.FIREBASE, propertyName, propertyValue)
            } else {
                FirebaseAnalytics.getInstance(context).setUserProperty(propertyName, s)
            }
            platform += EwEventSDK.FIREBASE.value
        }
        if (yiFanActive) {
            if (supportSdkX) {
                sdkX.setUserProperty(EventEndPoint.YF, propertyName, propertyValue)
            } else {
                YFDataAgent.trackUserSet(mapOf(propertyName to propertyValue))
            }
            platform += EwEventSDK.YIFAN.value
        }

        // Persisted as a string in the ew_analytics store, which propertyNames, propertyValue and
        // propertiesMap read back.
        SpfHelper.set(propertyName, s, "ew_analytics")
        listeners.notifyListeners(PropertyAddNotifier(propertyName, s))
        DebuggerEvent.trackProperty(context, propertyName, propertyValue.toString())
        DBHelper.setUserProperty(propertyName, s, platform)
        EventLog.i?.info("设置用户属性", "$propertyName=$s", EventLog.getPlatforms(platform))
    }

    fun propertyNames(): Set<String> {
        // Empty set when the store is unavailable.
        return SpfHelper.getSpf("ew_analytics")?.all?.keys ?: hashSetOf()
    }

    fun propertyValue(name: String): String? {
        return SpfHelper.getString(name, "ew_analytics")
    }

    fun propertiesMap(): Map<String, String> {
        // Every value is turned into a string; the result is an empty map when the store is
        // unavailable.
        return SpfHelper.getSpf("ew_analytics")?.all?.mapValues { it.value.toString() } ?: hashMapOf()
    }

    fun logEvent(context: Context, event: String) {
        // A copy of the defaults, or null when there are none, in which case Umeng takes its
        // parameterless onEvent call.
        val params = if (defaultEventParameters.isNotEmpty()) HashMap(defaultEventParameters) else null
        var platform = 0
        // Firebase gets null params here; its defaults reach it through setDefaultEventParameters
        // in addDefaultEventParameters.
        platform += logFirebaseEvent(context, event, null)
        platform += logUmengEvent(context, event, params)
        platform += logYiFanEvent(event, params)

        // Every consumer below receives the same params object and the summed platform value.
        listeners.notifyListeners(SimpleTrackNotifier(event, params))
        DebuggerEvent.trackEvent(context, event, params)
        DBHelper.logEvent(event, params, platform)
        EventLog.i?.info(event, EventLog.getPlatforms(platform))
        EwEventSDK.onAnalyticsListener?.onTrackEvent(event, params)
    }

    fun logEvent(context: Context, event: String, params: Map<String, Any>) {
        // Caller params are put after the defaults, so a caller key overrides a default of the
        // same name.
        val map = HashMap(defaultEventParameters)
        map.putAll(params)
        var platform = 0

        platform += logFirebaseEvent(context, event, map)
        platform += logUmengEvent(context, event, map)
        platform += logYiFanEvent(event, map)

        listeners.notifyListeners(MapTrackNotifier(event, map))
        DebuggerEvent.trackEvent(context, event, map)
        DBHelper.logEvent(event, map, platform)
        EventLog.i?.info(event, map, EventLog.getPlatforms(platform))
        EwEventSDK.onAnalyticsListener?.onTrackEvent(event, map)
    }

    fun logEvent(context: Context, event: String, params: Bundle) {
        val map = HashMap(defaultEventParameters)
        // Bundle entries with null values are skipped, so they cannot blank out a default.
        bundleToMap(params, map)

        var platform = 0
        platform += logFirebaseEvent(context, event, map)
        platform += logUmengEvent(context, event, map)
        platform += logYiFanEvent(event, map)

        listeners.notifyListeners(BundleTrackNotifier(event, map))
        DebuggerEvent.trackEvent(context, event, map)
        DBHelper.logEvent(event, map, platform)
        EventLog.i?.info(event, map, EventLog.getPlatforms(platform))
        EwEventSDK.onAnalyticsListener?.onTrackEvent(event, map)
    }

    /**
     * After each change the whole current default map is sent to Firebase again as a Bundle, when
     * Firebase is active.
     */
    fun addDefaultEventParameters(context: Context, key: String, value: Any) {
        defaultEventParameters[key] = value
        if (firebaseActive) {
            FirebaseAnalytics.getInstance(context).setDefaultEventParameters(mapToBundle(defaultEventParameters))
        }
        StatePool[key] = value
        EventLog.i?.info("添加默认埋点参数", "$key=$value")
    }

    fun removeDefaultEventParameters(context: Context, key: String) {
        // The StatePool entry is nulled before the key leaves the map; the log shows the removed
        // value, or null if the key was absent.
        StatePool.getValue(key).setValue(null)
        val v = defaultEventParameters.remove(key)
        if (firebaseActive) {
            FirebaseAnalytics.getInstance(context).setDefaultEventParameters(mapToBundle(defaultEventParameters))
        }

        EventLog.i?.info("移除默认埋点参数", "$key->$v")
    }

    /**
     * Turns on each listed platform and throws EwAnalyticsException, naming the dependency, when
     * that platform's library was not found; platforms that are not listed keep their setting.
     */
    fun checkPlatform(platforms: Array<EwEventSDK.EventPlatform>) {
        if (platforms.contains(EwEventSDK.EventPlatform.FIREBASE)) {
            if (!supportFirebase) throw EwAnalyticsException("未集成com.google.firebase:firebase-analytics依赖库")
            enableFirebase = true
        }
        if (platforms.contains(EwEventSDK.EventPlatform.UMENG)) {
            if (!supportUmeng) throw EwAnalyticsException("未集成com.umeng.umsdk:common依赖库")
            enableUmeng = true
        }
        if (platforms.contains(EwEventSDK.EventPlatform.YIFAN)) {
            if (!supportYifan) throw EwAnalyticsException("未集成com.zenratra.sdk:dataacqu依赖库")
            enableYiFan = true
        }
    }

    // Each probe throws when the library is missing from the classpath
    private fun checkPlatform() {
        try {
            FirebaseAnalytics::class.java
            supportFirebase = true
        } catch (_: Throwable) {
        }
        try {
            MobclickAgent::class.java
            supportUmeng = true
        } catch (_: Throwable) {
        }
        try {
            YFDataAgent::class.java
            supportYifan = true
        } catch (_: Throwable) {
        }
        try {
            sdkX.javaClass
            supportSdkX = true
        } catch (_: Throwable) {
        }
    }

    /**
     * Returns the platform's value when the event was sent and 0 otherwise, so the callers can sum
     * the results.
     */
    private fun logFirebaseEvent(context: Context, event: String, params: Map<String, Any>?): Int {
        if (!firebaseActive) return 0
        if (enableSdkX) {
            sdkX.trackEvent(EventEndPoint.FIREBASE, event, params)
        } else {
            FirebaseAnalytics.getInstance(context).logEvent(event, params?.let { mapToBundle(it) })
        }
        return EwEventSDK.FIREBASE.value
    }

    private fun logUmengEvent(context: Context, event: String, params: Map<String, Any>?): Int {
        if (!enableUmeng) return 0
        if (enableSdkX) {
            sdkX.trackEvent(EventEndPoint.UMENG, event, params)
        } else if (params == null) {
            MobclickAgent.onEvent(context, event)
        } else {
            MobclickAgent.onEventObject(context, event, params)
        }
        return EwEventSDK.UMENG.value
    }

    private fun logYiFanEvent(eventName: String, params: Map<String, Any>?): Int {
        if (!yiFanActive) return 0
        if (enableSdkX) {
            sdkX.trackEvent(EventEndPoint.YF, eventName, params)
        } else {
            YFDataAgent.trackEvents(eventName, params)
        }
        return EwEventSDK.YIFAN.value
    }

    /**
     * Int, Long, Boolean, String, Float and Double keep their type; anything else, such as a List,
     * is stored as its toString() text.
     */
    private fun mapToBundle(map: Map<String, Any>): Bundle {
        val bundle = Bundle()
        map.forEach {
            when(val value = it.value) {
                is Int -> bundle.putInt(it.key, value)
                is Long -> bundle.putLong(it.key, value)
                is Boolean -> bundle.putBoolean(it.key, value)
                is String -> bundle.putString(it.key, value)
                is Float -> bundle.putFloat(it.key, value)
                is Double -> bundle.putDouble(it.key, value)
                else -> bundle.putString(it.key, value.toString())
            }
        }
        return bundle
    }

    /**
     * Adds to the given map and returns it, so a bundle key replaces a default of the same name.
     */
    private fun bundleToMap(bundle: Bundle, map: HashMap<String, Any> = HashMap()): HashMap<String, Any> {
        bundle.keySet().forEach {
            val v = bundle[it]
            if (v != null) {
                map[it] = v
            }
        }
        return map
    }

}
