/*
 * Presents a wrapper Application that forwards lifecycle calls and callback registration to the
 * real application. The only changed behaviour is that it hands out a MetaInjectPackageManager
 * instead of the normal one. Its base context is the real application, so all other context calls
 * resolve through that.
 */
package com.ixtafen.ads

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentCallbacks
import android.content.pm.PackageManager
import android.content.res.Configuration

/**
 * The overrides forward to the wrapped application instead of calling super, which the
 * MissingSuperCall check would otherwise flag.
 */
@SuppressLint("MissingSuperCall")
internal class MetaInjectApplication(private val application: Application): Application() {

    init {
        // Attaching the real application as base context makes ContextWrapper calls on this
        // object, such as super.getPackageManager, resolve to it.
        attachBaseContext(application)
    }

    override fun onCreate() {
        // This forwards straight on, so calling it runs the real application's onCreate again.
        application.onCreate()
    }

    override fun getPackageManager(): PackageManager {
        // Each call wraps the base context's manager in a new MetaInjectPackageManager.
        val manager = super.getPackageManager()
        return MetaInjectPackageManager(manager)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        application.onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        application.onLowMemory()
    }

    override fun onTerminate() {
        application.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        application.onTrimMemory(level)
    }

    override fun unregisterComponentCallbacks(callback: ComponentCallbacks?) {
        application.unregisterComponentCallbacks(callback)
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        application.unregisterActivityLifecycleCallbacks(callback)
    }

    override fun unregisterOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) {
        application.unregisterOnProvideAssistDataListener(callback)
    }

    override fun registerComponentCallbacks(callback: ComponentCallbacks?) {
        // Registrations go to the real application, so the framework delivers these callbacks
        // through it.
        application.registerComponentCallbacks(callback)
    }

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        application.registerActivityLifecycleCallbacks(callback)
    }

    override fun registerOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) {
        application.registerOnProvideAssistDataListener(callback)
    }
}
