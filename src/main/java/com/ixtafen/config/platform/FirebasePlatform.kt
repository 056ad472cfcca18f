/*
 * Backs config values with Firebase Remote Config. initialize sets a one-hour minimum fetch
 * interval and starts a fetch. When the fetch succeeds, it activates the fetched values and hands
 * the activation result to a FirebaseInitCallback built with this platform and the listener.
 * update copies one key's Firebase value into a StateValue and picks the priority from the source
 * Firebase reports.
 */
package com.ixtafen.config.platform

import android.app.Application
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.notifier.AnalyticsChangeNotifier
import com.ixtafen.config.value.FirebaseRemoteValue
import com.ixtafen.config.value.InnerRemoteValue
import com.ixtafen.pool.StateValue
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class FirebasePlatform : PlatformWithConfig() {
    override val name: String get() = "firebase"
    override val spTag: String get() = "firebase_config_data"

    override fun getImp(key: String): InnerRemoteValue {
        return FirebaseRemoteValue(FirebaseRemoteConfig.getInstance().getValue(key))
    }

    override fun initialize(application: Application, listener: AnalyticsChangeNotifier<OnParamsLoadedListener>) {
        super.initialize(application, listener)
        loadState = 1  // 启动初始化，并刷新在线参数
        ConfigLog.info("initialize Firebase Remote Config")
        val configSettingsBuilder = FirebaseRemoteConfigSettings.Builder()
        // Within 3600 seconds of the last successful fetch, Firebase serves cached values instead
        // of contacting the server.
        configSettingsBuilder.minimumFetchIntervalInSeconds = 3600L
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setConfigSettingsAsync(configSettingsBuilder.build())
        val task = remoteConfig.fetch()
        // The callback is built only after the fetch succeeds, and it runs only if activate
        // succeeds.
        val configUpdated = { _: Void? ->
            val onActivated = FirebaseInitCallback(this, listener)
            remoteConfig.activate().addOnSuccessListener { onActivated(it) }
        }
        task.addOnSuccessListener { configUpdated(it) }
    }

    override fun update(stateValue: StateValue<String, Any>, priority: Int?): Boolean {
        val firebaseValue = FirebaseRemoteConfig.getInstance().getValue(stateValue.key)
        val value = firebaseValue.asString()
        // A blank string, as for a key with no value, leaves stateValue untouched and reports no
        // update.
        if (value.isBlank()) {
            return false
        }
        // Example: with priority null, a static value gets 1, an in-app default gets 99, and a
        // fetched remote value gets StateValue.LEVEL_UPDATE. A non-null priority replaces all
        // three.
        when (firebaseValue.source) {
            FirebaseRemoteConfig.VALUE_SOURCE_STATIC -> {
                stateValue.setValue(value, priority ?: 1, false)
            }

            FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT -> {
                stateValue.setValue(value, priority ?: 99, false)
            }

            FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> {
                stateValue.setValue(value, priority ?: StateValue.LEVEL_UPDATE, false)
            }
        }
        return true
    }
}
