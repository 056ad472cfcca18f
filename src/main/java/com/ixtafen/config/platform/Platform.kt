/*
 * Base type for a config source. Each subclass names itself, gives a SharedPreferences tag, reads
 * a key through get and fills a StateValue in update, with afterGetValue and afterUpdate as hooks
 * around those reads. initialize must run first because it stores the application that
 * setUserProperty needs.
 */
package com.ixtafen.config.platform

import android.app.Application
import androidx.annotation.CallSuper
import com.ixtafen.config.core.DataManager
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.notifier.AnalyticsChangeNotifier
import com.ixtafen.config.util.ConfigLibCheck
import com.ixtafen.config.value.InnerRemoteValue
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StateValue

abstract class Platform {
    abstract val name: String

    /**
     * 存储在 SharePreference 的 tag。
     */
    abstract val spTag: String

    var application: Application? = null

    @DataManager.LoadState
    internal var loadState = 3

    fun setUserProperty(propertyName: String, propertyValue: String, isAbTest: Boolean = true, multi: String? = null) {
        val application = application ?: return

        // Writes only when event support is present and the value differs from the one EwEventSDK
        // already holds, so repeated values are skipped. The abtest and abtest_multi properties
        // are written only in that case too.
        if (ConfigLibCheck.supportEvent && propertyValue != EwEventSDK.propertyValue(propertyName)) {
            EwEventSDK.setUserProperty(application, propertyName, propertyValue)

            if (isAbTest) {
                EwEventSDK.YIFAN.setUserProperty(application, "abtest", propertyValue)
            }

            if (!multi.isNullOrEmpty()) {
                EwEventSDK.YIFAN.setUserProperty(application, "abtest_multi", multi)
            }
        }
    }

    /**
     *
     * @param stateValue  在这里保存读取的数据
     * @param priority 如果不为空，则使用此权重
     * @return 是否有更新
     */
    abstract fun update(stateValue: StateValue<String, Any>, priority: Int? = null) : Boolean

    internal abstract operator fun get(key: String): InnerRemoteValue?

    abstract fun canChangeValue(key: String): Boolean?

    abstract fun afterGetValue(key: String, value: RemoteValue, fromCache: Boolean)

    abstract fun afterUpdate(stateValue: StateValue<String, Any>, updated: Boolean)

    @CallSuper
    open fun initialize(application: Application, listener: AnalyticsChangeNotifier<OnParamsLoadedListener>) {
        this.application = application
    }
}
