/*
 * Routes value reads, writes and load-state queries through whichever RemoteSource is currently
 * main; that source delegates to its DataManagerImp once Builder.init has created one, and to a
 * DataManagerDefault before that. Builder.init loads version info and the local default config,
 * then builds an implementation for every source. It then forces Debugger to initialize and
 * registers the filter handler factory with StatePool. Every assignment of the main source passes
 * through ConfigLibCheck.checkRemoteSource. Loaded-params listeners are kept per source, so the
 * facade attaches each one to whichever source is main at the time of the call.
 */
package com.ixtafen.config

import android.app.Application
import android.content.pm.PackageManager
import com.ixtafen.config.core.DataManager
import com.ixtafen.config.core.DataManagerDefault
import com.ixtafen.config.core.DataManagerImp
import com.ixtafen.config.core.DefaultConfig
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.config.debugger.ParamDesc
import com.ixtafen.config.interf.OnParamChangeListener
import com.ixtafen.config.interf.OnParamsListener
import com.ixtafen.config.interf.OnParamsLoadedListener
import com.ixtafen.config.interf.OnlineParamsProvider
import com.ixtafen.config.notifier.AnalyticsChangeNotifier
import com.ixtafen.config.util.AnalyticsVersionInfo
import com.ixtafen.config.util.ConfigLibCheck
import com.ixtafen.event.util.LibVersionInfo
import com.ixtafen.config.value.RemoteValue
import com.ixtafen.pool.StatePool
import java.io.IOException

/**
 * API入口
 */
object EwConfigSDK {

    @Deprecated(
        "建议使用onParamChangeListener,addOnParamsLoadedListener",
        ReplaceWith("onParamChangeListener,OnParamsLoadedListener", "com.ixtafen.config.interf.OnParamsLoadedListener")
    )
    @Suppress("DEPRECATION")
    @JvmStatic
    var onParamsListener: OnParamsListener? = null
    @JvmStatic
    var onParamChangeListener: OnParamChangeListener? = null
    @JvmStatic
    fun addOnParamsLoadedListener(listener: OnParamsLoadedListener) = mainRemoteSource_.addOnParamsLoadedListener(listener)
    @JvmStatic
    fun removeOnParamsLoadedListener(listener: OnParamsLoadedListener) = mainRemoteSource_.removeOnParamsLoadedListener(listener)
    @JvmStatic
    var onlineParamsProvider: OnlineParamsProvider? = null

    @JvmStatic
    val FIREBASE: RemoteSource = RemoteSource.FIREBASE
    @JvmStatic
    val UMENG: RemoteSource = RemoteSource.UMENG
    @JvmStatic
    val YIFAN: RemoteSource = RemoteSource.YIFAN
    @JvmStatic
    val SDKX: RemoteSource = RemoteSource.SDKX

    /**
     * The setter runs checkRemoteSource before storing. Because of this, setMainRemoteSource,
     * initialize and Builder.setMainRemoteSource are all validated the same way.
     */
    internal var mainRemoteSource_: RemoteSource = ConfigLibCheck.getDefaultRemoteSource()
        set(value) {
            ConfigLibCheck.checkRemoteSource(value)
            field = value
        }

    @JvmStatic
    fun setMainRemoteSource(remoteSource: RemoteSource) {
        mainRemoteSource_ = remoteSource
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class, IOException::class)
    fun initialize(application: Application, remoteSource: RemoteSource) {
        // The main source is set before init runs, so reads made after initialization go to the
        // chosen source.
        Builder(application).setMainRemoteSource(remoteSource).init()
    }

    @JvmStatic
    fun getOnlineParam(key: String): String? = mainRemoteSource_.getOnlineParam(key)

    @Suppress("unused")
    @JvmStatic
    fun get(key: String): RemoteValue = mainRemoteSource_.get(key)

    @JvmStatic
    fun getStringValue(key: String, default: String = ""): String = mainRemoteSource_.getStringValue(key, default)

    @JvmStatic
    fun getIntValue(key: String, defaultValue: Int = 0): Int = mainRemoteSource_.getIntValue(key, defaultValue)

    @JvmStatic
    fun getLongValue(key: String, defaultValue: Long = 0L): Long = mainRemoteSource_.getLongValue(key, defaultValue)

    @JvmStatic
    fun getFloatValue(key: String, defaultValue: Float = 0f): Float = mainRemoteSource_.getFloatValue(key, defaultValue)

    @JvmStatic
    fun getDoubleValue(key: String, defaultValue: Double = 0.0): Double = mainRemoteSource_.getDoubleValue(key, defaultValue)

    @JvmStatic
    fun getBooleanValue(key: String, defaultValue: Boolean = false): Boolean = mainRemoteSource_.getBooleanValue(key, defaultValue)

    @JvmStatic
    fun set(key: String, value: String) = mainRemoteSource_.set(key, value)

    @DataManager.LoadState
    fun loadState(): Int = mainRemoteSource_.loadState()

    @Suppress("unused")
    @Deprecated("废弃")
    @JvmStatic
    fun setLogEnable(enable: Boolean) {}

    @Suppress("unused")
    @JvmStatic
    fun addConfigDesc(key: String, name: String, desc: String? = null) {
        // Entries are keyed by key, so a second call with the same key replaces the earlier name
        // and description.
        Debugger.descMap[key] = ParamDesc(key, name, desc)
    }

    class Builder(private val application: Application) {

        fun setMainRemoteSource(remoteSource: RemoteSource) = apply {
            mainRemoteSource_ = remoteSource
        }

        @Throws(PackageManager.NameNotFoundException::class, IOException::class)
        fun init() {
            AnalyticsVersionInfo.initialize(application)
            LibVersionInfo.initializeLib(application)
            DefaultConfig.loadLocalFile(application)
            // Every source gets its own implementation, not only the main one. After this,
            // getProxy never falls back to defaultImp, and switching the main source still reaches
            // a real implementation.
            RemoteSource.values().forEach {
                it.createImpInstance(application)
            }
            LibVersionInfo.applyLibVersionInfo(application)
            // Referencing the object forces its initialization
            Debugger
            StatePool.registerValueHandlerCreator(FilterValueHandlerFactory)
        }

        @Deprecated("废弃", ReplaceWith("this", "com.ixtafen.config.EwConfigSDK.Builder"))
        @Suppress("unused")
        fun setLogEnable(enable: Boolean) = apply {}
    }

    @Suppress("unused")
    enum class RemoteSource(val source: Int) {
        FIREBASE(1),
        UMENG(2),
        YIFAN(3),
        SDKX(4);

        /**
         * Stays null until createImpInstance runs; until then getProxy answers from defaultImp.
         */
        private var imp: DataManager? = null
        /**
         * The notifier object is handed to DataManagerImp on creation, so listeners added before
         * init are kept and are notified by the implementation.
         */
        private var paramLoadedListeners = AnalyticsChangeNotifier<OnParamsLoadedListener>()

        /**
         * Built eagerly for every constant so reads before init return a value instead of failing.
         */
        private val defaultImp = DataManagerDefault(source)

        fun addOnParamsLoadedListener(listener: OnParamsLoadedListener) = paramLoadedListeners.addListener(listener)
        fun removeOnParamsLoadedListener(listener: OnParamsLoadedListener) = paramLoadedListeners.removeListener(listener)

        fun get(key: String): RemoteValue = getProxy().get(key, null)
        fun getStringValue(key: String, default: String = ""): String = getProxy().getStringValue(key, default)
        fun getIntValue(key: String, defaultValue: Int = 0): Int = getProxy().getIntValue(key, defaultValue)
        fun getLongValue(key: String, defaultValue: Long = 0L): Long = getProxy().getLongValue(key, defaultValue)
        fun getFloatValue(key: String, defaultValue: Float = 0f): Float = getProxy().getFloatValue(key, defaultValue)
        fun getDoubleValue(key: String, defaultValue: Double = 0.0): Double = getProxy().getDoubleValue(key, defaultValue)
        fun getBooleanValue(key: String, defaultValue: Boolean = false): Boolean = getProxy().getBooleanValue(key, defaultValue)
        fun set(key: String, value: String) = getProxy().saveValue(key, value)

        /**
         * Example: if get returns a value whose source is LOCAL_CONFIG, the result is null; only a
         * REMOTE value is turned into a string.
         */
        fun getOnlineParam(key: String): String? {
            val value = this.get(key)
            return if (value.source == ValueSource.REMOTE) {
                value.asString()
            } else {
                null
            }
        }

        fun createImpInstance(application: Application) {
            // Calling this again replaces the previous implementation but passes the same listener
            // notifier, so registrations survive.
            imp = DataManagerImp(application, this, paramLoadedListeners)
        }

        internal fun getProxy(): DataManager = imp ?: defaultImp

        /**
         * Compares the proxy's source number with this constant's number, e.g. UMENG (2) is
         * supported only if its proxy reports 2.
         */
        fun isSupport() = getProxy().source == source

        @DataManager.LoadState
        fun loadState(): Int = getProxy().loadState()
    }

    /**
     * saveAble is false only for CONDITION, FORCE_ADB and FORCE_DEBUG; the other seven sources are
     * marked true.
     */
    enum class ValueSource(val value: Int, val saveAble: Boolean) {
        STATIC(0, true),
        STATIC_FOR_USE(1, true),
        LOCAL_CONFIG(2, true),
        LOCAL_SAVED(3, true),
        REMOTE(4, true),
        CONDITION(5, false),
        FORCE_APP(6, true),
        FORCE_REMOTE(7, true),
        FORCE_ADB(8, false),
        FORCE_DEBUG(9, false)
    }
}
