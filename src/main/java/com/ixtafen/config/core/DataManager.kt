/*
 * Checks a requested config source against the libraries that are present, picks the matching
 * Platform, and wraps subclass string lookups in typed getters that fall back to defaults.
 * Subclasses supply get(key, def). The typed methods call it with def.toString(), then convert the
 * result through a getter object, and return def when the value is STATIC or when conversion
 * throws. Companion helpers check two override channels in order, first a debugger pool entry and
 * then an adb system property. They either return a forced value or write it into a StateValue.
 */
package com.ixtafen.config.core

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.config.platform.EmptyPlatform
import com.ixtafen.config.platform.FirebasePlatform
import com.ixtafen.config.platform.Platform
import com.ixtafen.config.platform.SdkXPlatform
import com.ixtafen.config.platform.UmengPlatform
import com.ixtafen.config.platform.YifanPlatform
import com.ixtafen.config.util.ConfigLibCheck
import com.ixtafen.config.util.ConfigSystemProperty
import com.ixtafen.config.value.InnerRemoteValue
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.config.value.RemoteValueImp
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.pool.StateValue

abstract class DataManager(@RemoteSource level: Int) {

    /**
     * 加载来源
     */
    annotation class RemoteSource

    /**
     * 加载状态
     */
    annotation class LoadState

    companion object {
        //加载来源
        const val FIREBASE = 1/*谷歌配置*/
        const val UMENG = 2/*友盟配置*/
        const val YIFAN = 3/*益凡配置*/
        const val SDKX = 4
        const val NOT_SUPPORT = 6/*不支持*/

        //加载状态
        const val LOADING = 1/*加载中*/
        const val LOADED = 2/*加载成功*/
        const val NOT_SUPPORT_LOAD_STATE = 3

        /**
         * Read once when the companion is initialised, and nothing shown reassigns it, so adb
         * overrides stay on or off for the life of the process.
         */
        private var adbConfig = ConfigSystemProperty.getBoolProperty("debug.ewanalytics.config")

        /**
         * Turns a known source into NOT_SUPPORT when its library is absent; for example, UMENG
         * with supportUmeng false yields 6. Unknown levels pass through unchanged and are later
         * given EmptyPlatform.
         */
        private fun resolveSource(level: Int): Int {
            return when (level) {
                FIREBASE -> {
                    if (!ConfigLibCheck.supportFirebase) {
                        NOT_SUPPORT
                    } else level
                }
                UMENG -> {
                    if (!ConfigLibCheck.supportUmeng) {
                        NOT_SUPPORT
                    } else level
                }
                YIFAN -> {
                    if (!ConfigLibCheck.supportYifan) {
                        NOT_SUPPORT
                    } else level
                }
                SDKX -> {
                    if (!ConfigLibCheck.supportSdkX) {
                        NOT_SUPPORT
                    } else level
                }
                else -> level
            }
        }

        /**
         * The debugger pool is checked before the adb property. A null or blank string in either
         * channel counts as unset, and a null result means there is no forced value.
         */
        internal fun getForceConfig(key: String): InnerRemoteValue? {
            if (Debugger.debuggerEnable) {
                val str = DebuggerDataManager.POOL.getValue("config_$key", true).asString()
                if (!str.isNullOrBlank()) {
                    return RemoteValueImp(EwConfigSDK.ValueSource.FORCE_DEBUG, str)
                }
            }

            if (adbConfig) {
                val str = ConfigSystemProperty.getProperty("debug.ewanalytics.config.$key")
                if (!str.isNullOrBlank()) {
                    return RemoteValueImp(EwConfigSDK.ValueSource.FORCE_ADB, str)
                }
            }

            return null
        }

        /**
         * Uses the same lookup order as getForceConfig, but writes the override into the
         * StateValue with a source level. It returns true only when one was applied.
         */
        internal fun updateForceConfig(stateValue: StateValue<String, Any>): Boolean {
            if (Debugger.debuggerEnable) {
                val str = DebuggerDataManager.POOL.getValue("config_${stateValue.key}", true).asString()
                if (!str.isNullOrBlank()) {
                    // 控制台限制的来源等级
                    stateValue.setValue(str, 700, false)
                    return true
                }
            }

            if (adbConfig) {
                val str = ConfigSystemProperty.getProperty("debug.ewanalytics.config.${stateValue.key}")
                if (!str.isNullOrBlank()) {
                    // adb命令设置的来源等级
                    stateValue.setValue(str, StateValue.LEVEL_FORCE_SET, false)
                    return true
                }
            }

            return false
        }
    }

    @RemoteSource
    internal val source: Int = resolveSource(level)

    /**
     * Any source not listed here, including NOT_SUPPORT, gets EmptyPlatform.
     */
    val platform: Platform = when (source) {
        FIREBASE -> FirebasePlatform()
        UMENG -> UmengPlatform()
        YIFAN -> YifanPlatform()
        SDKX -> SdkXPlatform()
        else -> EmptyPlatform()
    }

    @LoadState
    fun loadState(): Int = platform.loadState

    /**
     * 获取配置
     */
    abstract operator fun get(key: String, def: String? = null): RemoteValue

    /**
     * Example: getIntValue("k", 5) calls get("k", "5"). If that falls back to a STATIC value, 5 is
     * returned without parsing. If the value is "abc" and asInt throws, 5 is also returned. Only
     * Exception is caught, not other Throwables.
     */
    private fun <T : Any?> get(key: String, def: T, getter: (RemoteValue) -> T): T {
        val remoteValue = get(key, def.toString())
        return if (remoteValue.source != EwConfigSDK.ValueSource.STATIC) {
            try {
                getter(remoteValue)
            } catch (e: Exception) {
                def
            }
        } else def
    }

    fun getBooleanValue(key: String, def: Boolean = false): Boolean {
        return get(key, def, BooleanGetter)
    }

    fun getFloatValue(key: String, def: Float = 0F): Float {
        return get(key, def, FloatGetter)
    }

    fun getLongValue(key: String, def: Long = 0): Long {
        return get(key, def, LongGetter)
    }

    fun getIntValue(key: String, def: Int = 0): Int {
        return get(key, def, IntGetter)
    }

    fun getDoubleValue(key: String, def: Double = 0.0): Double {
        return get(key, def, DoubleGetter)
    }

    fun getStringValue(key: String, `default`: String = ""): String {
        return get(key, `default`, StringGetter)
    }

    abstract fun updateValueHandler(stateValue: StateValue<String, Any>, isDeactivated: Boolean)
    /**
     * By default there is no local persistence: loadValue finds nothing and saveValue discards its
     * input.
     */
    open fun loadValue(key: String): String? = null
    open fun saveValue(key: String, value: String) {}
}
