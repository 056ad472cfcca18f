/*
 * Resolves each key from a forced override first, then a non-blank platform value, then a STATIC
 * value built from the caller's default. It lets listeners see the value, logs its source, and
 * records it for the debugger. Updates apply force config and then the platform's own update to
 * the same StateValue before logging and the after-update hook.
 */
package com.ixtafen.config.core

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.config.value.RemoteValueImp
import com.ixtafen.pool.StateValue

internal class DataManagerDefault(@RemoteSource level: Int) : DataManager(level) {

    override fun get(key: String, def: String?): RemoteValue {
        // takeIf drops a null or blank platform value, so an empty remote string falls through to
        // the default.
        val remoteValue = getForceConfig(key) ?: platform[key].takeIf { it?.asString()?.isNotBlank() == true }
        ?: RemoteValueImp(EwConfigSDK.ValueSource.STATIC, def)
        // resetAble is true only while the two listeners run, with FORCE_APP set as the reset
        // source. It is cleared again before logging and the platform hook.
        remoteValue.resetAble = true
        remoteValue.resetValueSource = EwConfigSDK.ValueSource.FORCE_APP

        EwConfigSDK.onParamChangeListener?.onParamInit(key, remoteValue)
        EwConfigSDK.onParamsListener?.onParamsInit(key, remoteValue)

        remoteValue.resetAble = false

        ConfigLog.i?.info("$key=${remoteValue.asString()}", when (remoteValue.source) {
            EwConfigSDK.ValueSource.STATIC -> "来源(Def):默认值"
            EwConfigSDK.ValueSource.STATIC_FOR_USE -> "来源(Def):默认使用值"
            EwConfigSDK.ValueSource.LOCAL_CONFIG -> "来源(Def):本地配置"
            EwConfigSDK.ValueSource.LOCAL_SAVED -> "来源(Def):本地记录"
            EwConfigSDK.ValueSource.REMOTE -> "来源(Def):服务器(${platform.name})"
            EwConfigSDK.ValueSource.CONDITION -> "来源(Def):服务器条件匹配(${platform.name})"
            EwConfigSDK.ValueSource.FORCE_ADB -> "来源(Def):adb命令设置"
            EwConfigSDK.ValueSource.FORCE_APP -> "来源(Def):应用限制"
            EwConfigSDK.ValueSource.FORCE_REMOTE -> "来源(Def):服务器限制(${platform.name})"
            EwConfigSDK.ValueSource.FORCE_DEBUG -> "来源(Def):控制台限制"
        })

        platform.afterGetValue(key, remoteValue, true)
        Debugger.addParamValueToDebugger(key, remoteValue)

        return remoteValue
    }

    override fun updateValueHandler(stateValue: StateValue<String, Any>, isDeactivated: Boolean) {
        // The Boolean result is ignored, so the platform update runs whether or not an override
        // was written.
        updateForceConfig(stateValue)
        platform.update(stateValue)

        ConfigLog.i?.info("获取在线参数", "[${stateValue.key}:${stateValue.asString()}]", stateValue.sourceLevel, platform.name)
        platform.afterUpdate(stateValue, isDeactivated)
        Debugger.addParamValueToDebugger(stateValue)
    }
}
