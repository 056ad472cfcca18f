/*
 * Supplies remote config values from the Yifan remote config SDK. initialize switches the SDK to
 * manual updating and sets loadState to 1. When a fetch completes the fetched config is activated.
 * On activation the parameters are initialised, and on the delayed handler loadState becomes 2 and
 * listeners are told the parameters are loaded. getImp and update each read a single key from the
 * SDK instance.
 */
package com.ixtafen.config.platform

import android.app.Application

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.notifier.AnalyticsChangeNotifier
import com.ixtafen.config.util.AnalyticsMemoryHandler
import com.ixtafen.config.value.InnerRemoteValue
import com.ixtafen.config.value.RemoteValueImp
import com.ixtafen.pool.StateValue
import com.zenratra.sdk.cconfig.RemoteConfigSettings
import com.zenratra.sdk.cconfig.YFRemoteConfig
import com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener

internal class YifanPlatform: PlatformWithConfig() {
    override val name: String = "yifan"

    /**
     * Wraps the SDK's string as a REMOTE-sourced value; a missing instance or no value for the key
     * gives null.
     */
    override fun getImp(key: String): InnerRemoteValue? {
        return YFRemoteConfig.getInstance()?.getConfigValue(key)?.let {
            RemoteValueImp(EwConfigSDK.ValueSource.REMOTE, it)
        }
    }

    override val spTag: String = "yifan_config_data"

    override fun initialize(
        application: Application,
        listener: AnalyticsChangeNotifier<OnParamsLoadedListener>
    ) {
        super.initialize(application, listener)

        ConfigLog.info("initialize Yifan Remote Config")
        val mYiFanRemoteConfig = YFRemoteConfig.getInstance()
        //Initialize manual mode Settings
        val configSettings = RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false)
                .build()
        //Set up Settings
        mYiFanRemoteConfig.setConfigSettings(configSettings)
        Debugger.addYifanInfo()
        loadState = 1
        mYiFanRemoteConfig.setOnNewConfigfecthed(object : ConfigStatusChangedListener {
            override fun onFetchComplete() {
                // Activation is requested as soon as a fetch completes.
                mYiFanRemoteConfig.activeFetchConfig()
                ConfigLog.info("Yifan Remote Config Fetch Complete!")
            }

            override fun onActiveComplete() {
                initParamsConfig()
                // loadState is set to 2 inside the delayed block, just before the listeners are
                // notified, rather than when activation completes.
                AnalyticsMemoryHandler.postDelay {
                    loadState = 2
                    ConfigLog.info("onParamsLoaded")
                    listener.notifyListeners { onParamsLoaded() }
                    EwConfigSDK.onParamsListener?.onParamsLoaded()
                }
                ConfigLog.info("initialize Yifan Remote Config Success!")
            }
        })
    }

    override fun update(stateValue: StateValue<String, Any>, priority: Int?): Boolean {
        // A missing instance or missing value returns false, and so does a blank string; in those
        // cases stateValue is left unchanged.
        val value = YFRemoteConfig.getInstance()?.getConfigValue(stateValue.key) ?: return false
        if (value.isNotBlank()) {
            // Without an explicit priority the level is LEVEL_UPDATE.
            stateValue.setValue(value, priority ?: StateValue.LEVEL_UPDATE, false)
            return true
        }
        return false
    }
}
