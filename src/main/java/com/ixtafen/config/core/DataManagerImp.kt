/*
 * Resolves each config parameter for one platform by weighing a forced value, the platform's live
 * value, a locally saved copy and bundled defaults, and stores the chosen values as one JSON
 * object in shared preferences. The constructor loads that JSON into an in-memory map before it
 * initializes the platform. get reads the map through loadValue and writes back through saveValue,
 * which keeps the map, the JSON object and the preferences in step. updateValueHandler pushes
 * platform updates into a StateValue, using the same change permission as get.
 */
package com.ixtafen.config.core

import android.app.Application
import android.content.SharedPreferences
import androidx.core.content.edit
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.log.ConfigLog
import com.ixtafen.config.notifier.AnalyticsChangeNotifier
import com.ixtafen.event.util.LibVersionInfo
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.config.value.RemoteValueImp
import com.ixtafen.pool.StateValue
import com.ixtafen.pool.expand.SpfHelper
import org.json.JSONObject

/**
 * The remote source enum is mapped to an integer from 1 to 4, which is passed to the DataManager
 * constructor.
 */
class DataManagerImp(application: Application, source: EwConfigSDK.RemoteSource, listener: AnalyticsChangeNotifier<OnParamsLoadedListener>) : DataManager(
    when(source) {
        EwConfigSDK.RemoteSource.FIREBASE -> 1
        EwConfigSDK.RemoteSource.UMENG -> 2
        EwConfigSDK.RemoteSource.YIFAN -> 3
        EwConfigSDK.RemoteSource.SDKX -> 4
    }
) {

    private val sharedPreferences: SharedPreferences
    // Parsed copy of the stored JSON; every unlocked save changes it and rewrites the whole object
    // under the platform's key.
    private val json: JSONObject
    // Marks a save in progress; keys saved meanwhile are put into blocked and written into json on
    // the next unlocked save.
    private var locked = false
    // String copy of every stored value, read by loadValue and updated on every save, including
    // blocked ones.
    private val localMap = HashMap<String, String>()
    private val blocked = HashSet<String>()

    init {
        // The !! makes construction throw if the helper returns null.
        sharedPreferences = SpfHelper.getSpf("ew_analytics")!!
        var rawJson = sharedPreferences.getString(platform.spTag, "{}") ?: "{}"
        // 旧版本数据迁移到当前平台的存储键
        if (LibVersionInfo.libUpgradeFromVersion < 42 && rawJson.length == 2) {
            val oldJson = sharedPreferences.getString("config_data", "{}") ?: "{}"
            if (oldJson.length > 2) {
                sharedPreferences.edit {
                    putString(platform.spTag, oldJson)
                }
            }
            // rawJson takes the old entry even when that is also only empty braces; migration runs
            // only when the current entry is exactly two characters long.
            rawJson = oldJson
        }
        // Malformed stored JSON is dropped and treated as empty instead of failing construction.
        json = try {
            JSONObject(rawJson)
        } catch (e: Exception) {
            JSONObject()
        }
        json.keys().forEach {
            // optString turns every value into a string, so nested objects are kept as their JSON
            // text.
            localMap[it] = json.optString(it)
        }
        // The platform is initialized only after the saved values are in localMap.
        platform.initialize(application, listener)
    }

    override fun get(key: String, defValue: String?): RemoteValue {
        ConfigLog.i?.info("开始获取参数[$key]")
        val savedParam = loadValue(key)?.let {
            RemoteValueImp(EwConfigSDK.ValueSource.LOCAL_SAVED, it)
        }
        // A forced value wins; otherwise the platform value counts only when its string is not
        // blank, so an empty remote value is treated as absent.
        var newParam = getForceConfig(key)
        if (newParam == null) {
            newParam = platform[key]?.takeIf { !it.asString().isNullOrBlank() }
        }
        // Values ranked at FORCE_ADB or above skip all reconciliation and are returned without
        // being saved.
        if (newParam == null || newParam.source.value < EwConfigSDK.ValueSource.FORCE_ADB.value) {
            if (savedParam == null) {
                // With no saved copy, the fallback order is the platform value, then the bundled
                // DefaultConfig entry, then STATIC with defValue, which may be null.
                val initParam = newParam ?: DefaultConfig.configMap[key]?.let {
                    RemoteValueImp(EwConfigSDK.ValueSource.LOCAL_CONFIG, it)
                } ?: RemoteValueImp(EwConfigSDK.ValueSource.STATIC, defValue)
                // The platform value is used untouched only when the platform allows the change;
                // otherwise listeners get onParamsInit while resetAble is true with FORCE_APP as
                // the reset source, and any proxy value they set replaces the result.
                newParam = if (platform.canChangeValue(key) == true && newParam != null) {
                    initParam
                } else {
                    initParam.apply {
                        resetAble = true
                        resetValueSource = EwConfigSDK.ValueSource.FORCE_APP
                        EwConfigSDK.onParamsListener?.onParamsInit(key, this)
                        EwConfigSDK.onParamChangeListener?.onParamInit(key, this)
                        resetAble = false
                    }
                    initParam.clearProxyValue() ?: initParam
                }
                val param = newParam
                // Empty strings are never persisted.
                if (param.source.saveAble && param.asString().isNotEmpty()) {
                    saveValue(key, param.asString())
                }
            } else {
                val savedParam = savedParam
                val param = newParam
                // Reconciliation happens only when a value ranked REMOTE or above differs from the
                // saved copy; for example, with saved "a", remote "b" and canChangeValue false,
                // "a" is returned relabelled FORCE_REMOTE and nothing is written.
                if (param != null && param.source.value >= EwConfigSDK.ValueSource.REMOTE.value && savedParam.asString() != param.asString()) {
                    // 先拉到参数再判断
                    when (platform.canChangeValue(key)) {
                        // null lets listeners override the remote value; the result is saved only
                        // if it still differs from the saved copy.
                        null -> {
                            param.apply {
                                resetAble = true
                                resetValueSource = EwConfigSDK.ValueSource.FORCE_APP
                                EwConfigSDK.onParamsListener?.onParamsChange(key, this, savedParam)
                                EwConfigSDK.onParamChangeListener?.onParamValueChange(key, this, savedParam)
                                resetAble = false
                            }
                            newParam = param.clearProxyValue() ?: param
                            if (newParam!!.asString() != savedParam.asString() && newParam!!.source.saveAble) {
                                saveValue(key, newParam!!.asString())
                            }
                        }
                        false -> {
                            val value = savedParam.apply {
                                resetSource(EwConfigSDK.ValueSource.FORCE_REMOTE)
                            }
                            newParam = value
                        }
                        // true accepts the remote value, saves it and returns a new copy labelled
                        // FORCE_REMOTE.
                        true -> {
                            EwConfigSDK.onParamsListener?.onParamsChange(key, param, savedParam)
                            EwConfigSDK.onParamChangeListener?.onParamValueChange(key, param, savedParam)
                            val param = param
                            if (param.source.saveAble) {
                                saveValue(key, param.asString())
                            }
                            newParam = RemoteValueImp(
                                EwConfigSDK.ValueSource.FORCE_REMOTE,
                                param.asString()
                            )
                        }
                    }
                } else if (param != null) {
                    // A platform value that matches the saved copy, or ranks below REMOTE, is
                    // saved again if saveable and returned as it is.
                    if (param.source.saveAble) {
                        saveValue(key, param.asString())
                    }
                } else {
                    // With no platform value, the saved copy is returned.
                    newParam = savedParam
                }
            }
        }
        // Every branch above assigns newParam before this point.
        val value = newParam!!
        ConfigLog.i?.info(
            "$key=${value.asString()}",
            "来源:" + when(value.source) {
                EwConfigSDK.ValueSource.FORCE_ADB -> "adb命令设置"
                EwConfigSDK.ValueSource.FORCE_APP -> "应用限制"
                EwConfigSDK.ValueSource.FORCE_REMOTE -> "服务器限制(${platform.name})"
                EwConfigSDK.ValueSource.FORCE_DEBUG -> "控制台限制"
                EwConfigSDK.ValueSource.CONDITION -> "服务器条件匹配(${platform.name})"
                EwConfigSDK.ValueSource.REMOTE -> "服务器(${platform.name})"
                EwConfigSDK.ValueSource.LOCAL_SAVED -> "本地记录"
                EwConfigSDK.ValueSource.LOCAL_CONFIG -> "本地配置"
                EwConfigSDK.ValueSource.STATIC_FOR_USE -> "默认使用值"
                EwConfigSDK.ValueSource.STATIC -> "默认值"
            }
        )
        // The last argument tells the platform whether there was no saved copy before this call.
        platform.afterGetValue(key, value, savedParam == null)
        Debugger.addParamValueToDebugger(key, value)
        return value
    }

    override fun loadValue(key: String): String? {
        return localMap[key]
    }

    // The value is in localMap at once; a call made while another save is running only queues its
    // key, and queued keys are copied from localMap into json on the next unlocked save, so they
    // reach preferences only then.
    override fun saveValue(key: String, value: String) {
        localMap[key] = value
        if (locked) {
            blocked.add(key)
        } else {
            locked = true
            try {
                if (blocked.isNotEmpty()) {
                    val keySet = HashSet<String>(blocked)
                    blocked.clear()
                    for (blockKey in keySet) {
                        localMap[blockKey]?.let {
                            json.put(blockKey, it)
                        }
                    }
                }
                // The whole JSON object is written back each time, not only the changed key.
                json.put(key, value)
                sharedPreferences.edit {
                    putString(platform.spTag, json.toString())
                }
            } catch (e: Exception) {
            }
            locked = false
        }
    }

    // After force config is applied, canChangeValue decides: false sets the current value again at
    // LEVEL_FORCE_UPDATE without the platform, true lets the platform update at that level, and
    // null uses the platform's default level.
    override fun updateValueHandler(stateValue: StateValue<String, Any>, forceUpdate: Boolean) {
        updateForceConfig(stateValue)
        // 检查修改情况并更新
        when (platform.canChangeValue(stateValue.key)) {
            false -> {
                val defValue = stateValue.value
                if (defValue != null) {
                    // 不允许修改当前的
                    stateValue.setValue(defValue, StateValue.LEVEL_FORCE_UPDATE, false)
                }
            }
            true -> {
                platform.update(stateValue, StateValue.LEVEL_FORCE_UPDATE)
            }
            null -> {
                platform.update(stateValue)
            }
        }
        ConfigLog.i?.info(
            "获取在线参数",
            "[${stateValue.key}:${stateValue.asString()}]",
            stateValue.sourceLevel,
            platform.name
        )
        // forceUpdate is only passed on to afterUpdate and does not affect the branch above.
        platform.afterUpdate(stateValue, forceUpdate)
        Debugger.addParamValueToDebugger(stateValue)
    }
}
