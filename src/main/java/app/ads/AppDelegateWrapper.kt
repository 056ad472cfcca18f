/*
 * An Application that forwards to a real one while changing what its PackageManager reports. The
 * init block attaches the wrapped application as base context, so ordinary Context calls reach it.
 * Lifecycle calls and callback registrations are passed to it directly, so registered callbacks
 * land on the real application and not on this object.
 */
package app.ads

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentCallbacks
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle

/**
 * The missing-super-call lint warning is silenced because these overrides forward to the delegate
 * instead of calling super.
 */
@SuppressLint("MissingSuperCall")
class AppDelegateWrapper(val delegate: Application) : Application() {
    override fun getPackageManager(): PackageManager {
        // Here super resolves through the base context set in init, and a new
        // AppStorePackageManager wraps it on every call.
        return super.getPackageManager().let { AppStorePackageManager(it) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) = delegate.onConfigurationChanged(newConfig)

    override fun onCreate() = delegate.onCreate()

    override fun onLowMemory() = delegate.onLowMemory()

    override fun onTerminate() = delegate.onTerminate()

    override fun onTrimMemory(level: Int) = delegate.onTrimMemory(level)

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) = delegate.registerActivityLifecycleCallbacks(callback)

    override fun registerComponentCallbacks(callback: ComponentCallbacks?) = delegate.registerComponentCallbacks(callback)

    override fun registerOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) = delegate.registerOnProvideAssistDataListener(callback)

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) = delegate.unregisterActivityLifecycleCallbacks(callback)

    override fun unregisterComponentCallbacks(callback: ComponentCallbacks?) = delegate.unregisterComponentCallbacks(callback)

    override fun unregisterOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) = delegate.unregisterOnProvideAssistDataListener(callback)

    init {
        attachBaseContext(delegate)
    }

    // Reports the channel as the APP_STORE meta-data entry
    class AppStorePackageManager(delegate: PackageManager) : app.ads.PackageManagerWrapper(delegate) {
        override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
            // Adds APP_STORE with SdkXManager.channel to whatever info the wrapped manager
            // returns. The returned object itself is modified, and its metaData bundle is created
            // first when it is null so putString has a target.
            return super.getApplicationInfo(packageName, flags).also {
                if (it.metaData == null) it.metaData = Bundle()
                it.metaData.putString("APP_STORE", SdkXManager.channel)
            }
        }
    }
}
