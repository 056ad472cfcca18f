/*
 * Run as the callback after Firebase initialization: it builds the parameter config, sets the
 * platform's loadState to 2, then on the delayed handler notifies the registered listeners and the
 * SDK-wide parameters listener.
 */
package com.ixtafen.config.platform

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.notifier.AnalyticsChangeNotifier
import com.ixtafen.config.util.AnalyticsMemoryHandler

internal class FirebaseInitCallback(
    private val platform: FirebasePlatform,
    private val notifier: AnalyticsChangeNotifier<OnParamsLoadedListener>
): ((Boolean) -> Unit) {
    override fun invoke(success: Boolean) {
        platform.initParamsConfig()
        platform.loadState = 2
        ConfigLog.info("firebase初始化成功!")
        AnalyticsMemoryHandler.postDelay {
            notifier.notifyListeners { onParamsLoaded() }
            EwConfigSDK.onParamsListener?.onParamsLoaded()
        }
    }
}
