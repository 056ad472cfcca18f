/*
 * Sends analytics events and user properties to Firebase, Umeng and YFDataAgent, and the Platform
 * entry used for the call picks which of these receives it. Each Platform method first builds a
 * closure. Under a lock on the Analytics object it then sets that entry's enabled flag, runs the
 * closure and clears the flag again, so the per-SDK checks inside see only the calling platform as
 * active. Every call, whichever platform made it, also posts to config.eventBus and writes to
 * LocalTracker. When a diagnostics sink exists, it also records at a level built from the bitmask
 * of SDKs actually reached.
 */
package app.analytics3

import android.content.Context
import android.os.Bundle
import app.analytics3.config.AnalyticsConfig
import app.analytics3.config.LogEvent
import app.analytics3.config.UserPropertyEvent
import app.analytics3.diagnostics.Diagnostics
import app.analytics3.tracker.LocalTracker
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.sdkX
import com.ixtafen.service.core.DetailedLogSwitch
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent

/**
 * Analytics facade; each [Platform] forwards events and user properties only to its own SDK.
 */
object Analytics {

    /**
     * Static handles to the Platform entries for Java callers, used as
     * Analytics.Firebase.logEvent(...).
     */
    @JvmField
    val Firebase = Platform.FIREBASE

    @JvmField
    val UMeng = Platform.UMENG

    @JvmField
    val YiFan = Platform.YIFAN

    /**
     * Callers can replace this at any time, but each dispatch reads it once into a local, so a
     * single call works with one config throughout.
     */
    @JvmField
    var config = AnalyticsConfig {}

    /**
     * The flags are separate bits (1, 2 and 4), so OR-ing them into logMask records which SDKs a
     * call reached.
     */
    enum class Platform(@JvmField val flag: Int) {
        FIREBASE(1),
        UMENG(2),
        YIFAN(4);

        /** True only while this platform is dispatching, so that only its own SDK receives the call. */
        @JvmField
        var enabled = false

        fun logEvent(context: Context, event: String, params: Map<String, Any>) {
            // The closure only runs inside the lock below. Defaults are copied first and the
            // call's params are put over them, so on a duplicate key the caller's value wins and
            // config.defaultParams is left unchanged.
            val block = {
                val config = Analytics.config
                val combinedParams = HashMap(config.defaultParams)
                combinedParams.putAll(params)

                var logMask = 0
                if (config.firebaseEnabled && Analytics.Firebase.enabled) {
                    val analytics = FirebaseAnalytics.getInstance(context)
                    val bundle = Bundle()
                    for ((key, value) in combinedParams) {
                        // Each value goes in through its matching Bundle type, and any other type,
                        // such as a list, is stored as its toString() text.
                        when (value) {
                            is Int -> bundle.putInt(key, value)
                            is Long -> bundle.putLong(key, value)
                            is Boolean -> bundle.putBoolean(key, value)
                            is String -> bundle.putString(key, value)
                            is Float -> bundle.putFloat(key, value)
                            is Double -> bundle.putDouble(key, value)
                            else -> bundle.putString(key, value.toString())
                        }
                    }
                    analytics.logEvent(event, bundle)
                    // Example: Analytics.Firebase.logEvent with firebaseEnabled true leaves
                    // logMask at 1. With it false the mask stays 0, yet the bus, LocalTracker and
                    // diagnostics below still run.
                    logMask = logMask or Analytics.Firebase.flag
                }
                if (config.umengEnabled && Analytics.UMeng.enabled) {
                    MobclickAgent.onEventObject(context, event, combinedParams)
                    logMask = logMask or Analytics.UMeng.flag
                }
                if (config.yifanEnabled && Analytics.YiFan.enabled) {
                    YFDataAgent.trackEvents(event, combinedParams)
                    logMask = logMask or Analytics.YiFan.flag
                }
                config.eventBus.post(LogEvent(event, combinedParams))

                LocalTracker.log(context, event, combinedParams)

                if (Diagnostics.sink() != null) {
                    Diagnostics.record(event, combinedParams, Diagnostics.level(logMask))
                }
            }
            // The lock serialises dispatches across all platforms, so no two entries are enabled
            // at the same time.
            synchronized(Analytics) {
                enabled = true
                block()
                enabled = false
            }
        }

        /**
         * Only the Firebase and YiFan branches exist here, so UMeng.setUserProperty reaches no SDK
         * and records with a mask of 0. The property is still saved locally, posted and tracked.
         */
        fun setUserProperty(context: Context, propertyName: String, propertyValue: String) {
            val block = {
                val config = Analytics.config
                var logMask = 0
                if (config.firebaseEnabled && Analytics.Firebase.enabled) {
                    // With sdkxEnabled the property goes through sdkX with this SDK's endpoint
                    // instead of the SDK's own API.
                    if (config.sdkxEnabled) {
                        sdkX.setUserProperty(EventEndPoint.FIREBASE, propertyName, propertyValue)
                    } else {
                        FirebaseAnalytics.getInstance(context).setUserProperty(propertyName, propertyValue)
                    }
                    logMask = logMask or Analytics.Firebase.flag
                }
                if (config.yifanEnabled && Analytics.YiFan.enabled) {
                    if (config.sdkxEnabled) {
                        sdkX.setUserProperty(EventEndPoint.YF, propertyName, propertyValue)
                    } else {
                        YFDataAgent.trackUserSet(mapOf(propertyName to propertyValue))
                    }
                    logMask = logMask or Analytics.YiFan.flag
                }

                val property = DetailedLogSwitch.entry(propertyName, "ew_analytics", null, false)
                property.value.update(400, propertyValue)
                property.value.save()
                config.eventBus.post(UserPropertyEvent(propertyName, propertyValue))

                LocalTracker.setUserProperty(context, propertyName, propertyValue)

                if (Diagnostics.sink() != null) {
                    // The payload is name=value, for example theme=dark.
                    Diagnostics.record(
                        "\u8bbe\u7f6e\u7528\u6237\u5c5e\u6027",
                        "$propertyName=$propertyValue",
                        Diagnostics.level(logMask)
                    )
                }
            }
            synchronized(Analytics) {
                enabled = true
                block()
                enabled = false
            }
        }
    }
}
