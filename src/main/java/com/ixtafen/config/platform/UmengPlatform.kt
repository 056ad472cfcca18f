/*
 * Platform backed by the Umeng remote config SDK, with automatic updates turned off. initialize
 * sets loadState 1 and registers a listener. When a fetch completes, the listener activates the
 * fetched config. When activation completes, it parses params_config and posts, through
 * AnalyticsMemoryHandler, the switch to loadState 2 and the notices to both listener paths.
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
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener

class UmengPlatform : PlatformWithConfig() {

  override val name = "umeng"
  override val spTag
    get() = "umeng_config_data"

  override fun getImp(key: String): InnerRemoteValue? {
    // Null when Umeng has no instance or no value for the key, and get then returns null.
    return UMRemoteConfig.getInstance()?.getConfigValue(key)?.let {
      RemoteValueImp(EwConfigSDK.ValueSource.REMOTE, it)
    }
  }

  override fun initialize(application: Application, listener: AnalyticsChangeNotifier<OnParamsLoadedListener>) {
    super.initialize(application, listener)

    ConfigLog.info("initialize Umeng Remote Config")

    UMRemoteConfig.getInstance().apply {
      // With automatic updates off, fetched values take effect only through the explicit
      // activeFetchConfig call in onFetchComplete.
      setConfigSettings(RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build())
      Debugger.addUmengInfo()

      // 1 marks the wait for remote config. It is set before the listener is registered, so a
      // quick callback cannot be overwritten by it.
      loadState = 1
      setOnNewConfigfecthed(object : OnConfigStatusChangedListener {
        override fun onFetchComplete() {
          activeFetchConfig()
          ConfigLog.info("Umeng Remote Config Fetch Complete!")
        }

        override fun onActiveComplete() {
          // params_config is parsed right after activation, so conditions and bindings are ready
          // before any listener hears the parameters are loaded.
          initParamsConfig()
          AnalyticsMemoryHandler.postDelay {
            // Set inside the posted block, so loadState becomes 2 only when the notices are sent.
            loadState = 2
            ConfigLog.info("onParamsLoaded")
            listener.notifyListeners { onParamsLoaded() }
            EwConfigSDK.onParamsListener?.onParamsLoaded()
          }
          ConfigLog.info("initialize Umeng Remote Config Success!")
        }
      })
    }
  }

  override fun update(stateValue: StateValue<String, Any>, priority: Int?): Boolean {
    val key = stateValue.key
    // A missing instance or value returns false, just like a blank value.
    val value = UMRemoteConfig.getInstance()?.getConfigValue(key) ?: return false
    return if (value.isBlank()) {
      false
    } else {
      stateValue.setValue(value, priority ?: StateValue.LEVEL_UPDATE, false)
      true
    }
  }

}
