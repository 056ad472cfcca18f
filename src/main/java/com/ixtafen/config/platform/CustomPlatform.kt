/*
 * Supplies config values from EwConfigSDK's online params provider and wraps each param it finds
 * as a REMOTE-sourced value. Initialization waits 200 ms, then loads the params config and
 * announces that params are loaded to the SDK-level listener and to every registered listener.
 */
package com.ixtafen.config.platform

import android.app.Application
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.notifier.AnalyticsChangeNotifier
import com.ixtafen.config.util.AnalyticsMemoryHandler
import com.ixtafen.config.value.InnerRemoteValue
import com.ixtafen.config.value.RemoteValueImp
import com.ixtafen.pool.StateValue

class CustomPlatform : PlatformWithConfig() {
    override val name: String get() = "custom"
    override val spTag: String get() = "custom_config_data"

    /**
     * Returns null when the provider is unset or has no param for the key.
     */
    override fun getImp(key: String): InnerRemoteValue? {
        return EwConfigSDK.onlineParamsProvider?.getOnlineParam(key)?.let {
            RemoteValueImp(EwConfigSDK.ValueSource.REMOTE, it)
        }
    }

    override fun initialize(application: Application, listener: AnalyticsChangeNotifier<OnParamsLoadedListener>) {
        // The super call stores the application before the delayed work runs.
        super.initialize(application, listener)
        AnalyticsMemoryHandler.postDelayed({
            initParamsConfig()
            ConfigLog.info("在线参数已加载")
            // The SDK's single onParamsListener is told before the notifier's listeners.
            EwConfigSDK.onParamsListener?.onParamsLoaded()
            listener.notifyListeners {
                onParamsLoaded()
            }
        }, 200)
    }

    override fun update(stateValue: StateValue<String, Any>, priority: Int?): Boolean {
        TODO("Not yet implemented")
    }
}
