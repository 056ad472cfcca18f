/*
 * Platform backed by the sdkX online parameters, which it reads synchronously. Because of that,
 * initialize marks the parameters loaded, parses params_config and notifies both listener paths
 * right away.
 */
package com.ixtafen.config.platform

import android.app.Application
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.notifier.AnalyticsChangeNotifier
import com.ixtafen.config.value.InnerRemoteValue
import com.ixtafen.config.value.RemoteValueImp
import com.ixtafen.pool.StateValue
import com.ixtafen.sdkx.sdkX

internal class SdkXPlatform : PlatformWithConfig() {
  
  override val name = "sdkx"
  override val spTag
    get() = "sdkx_config_data"
  
  override fun getImp(key: String): InnerRemoteValue {
    // Always tagged REMOTE, so afterGetValue applies any binding to these values.
    return RemoteValueImp(EwConfigSDK.ValueSource.REMOTE, sdkX.getOnlineParam(key))
  }

  override fun initialize(application: Application, listener: AnalyticsChangeNotifier<OnParamsLoadedListener>) {
    super.initialize(application, listener)
    // 2 is the loaded state, set before the listeners run so they see it.
    loadState = 2
    initParamsConfig()
    listener.notifyListeners { onParamsLoaded() }
    EwConfigSDK.onParamsListener?.onParamsLoaded()
  }
  
  override fun update(stateValue: StateValue<String, Any>, priority: Int?): Boolean {
    val value = sdkX.getOnlineParam(stateValue.key)
    // A blank value counts as absent and leaves stateValue untouched. Otherwise the value is
    // stored at the given priority or at LEVEL_UPDATE, the level afterUpdate reacts to.
    return if (value.isBlank()) {
      false
    } else {
      stateValue.setValue(value, priority ?: StateValue.LEVEL_UPDATE, false)
      true
    }
  }
  
}
