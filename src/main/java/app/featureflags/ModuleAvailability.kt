/*
 * Fills each availability flag once, when the object is first used. Each flag names class literals
 * or touches an object inside `runCatching`. A class missing from the classpath throws on load,
 * and any throwable turns the flag false.
 */
package app.featureflags

import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.sdkx.sdkX
import com.zenratra.sdk.cconfig.YFRemoteConfig
import com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener

// Probes at runtime which optional SDKs are present on the classpath.
object ModuleAvailability {
    /**
     * Always true; nothing here ever changes it.
     */
    val initialized: Boolean = true
    val umengConfigAvailable: Boolean
    val zenratraConfigAvailable: Boolean
    val sdkxAvailable: Boolean
    val debuggerAvailable: Boolean

    init {
        umengConfigAvailable = runCatching {
            RemoteConfigSettings::class.java
            UMRemoteConfig::class.java
            OnConfigStatusChangedListener::class.java
        }.isSuccess

        zenratraConfigAvailable = runCatching {
            com.zenratra.sdk.cconfig.RemoteConfigSettings::class.java
            YFRemoteConfig::class.java
            ConfigStatusChangedListener::class.java
        }.isSuccess

        sdkxAvailable = runCatching {
            // Reading `javaClass` on `sdkX` loads and initializes it, so an error thrown during
            // its setup also makes the flag false.
            sdkX.javaClass
        }.isSuccess

        debuggerAvailable = runCatching {
            DebuggerDataManager::class.java
        }.isSuccess
    }

    /**
     * Static accessor so Java callers can read the debugger flag without going through `INSTANCE`.
     */
    @JvmStatic
    fun isDebuggerAvailable(): Boolean = debuggerAvailable
}
