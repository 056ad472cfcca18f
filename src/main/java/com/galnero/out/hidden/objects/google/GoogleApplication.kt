/*
 * Runs the startup sequence of this Application subclass. The Unity agent is set up before
 * super.onCreate, and exception auto-handling is turned off before BaseApplication.init. The ad
 * adapter is installed before the ad controller, and IxtafenSdk.init runs last, once everything
 * else is in place.
 */
package com.galnero.out.hidden.objects.google

import app.launch.App2
import com.cyvanix.framework.base.BaseApplication
import com.ew.unity.android.UnityAgentLoader
import com.galnero.out.hidden.objects.union.UnionApplication
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.adapter.SdkXAdapter
import com.ixtafen.lib.sdk.IxtafenSdk
import sdk.AppHolder

/**
 * Application entry point of the Google Play build: the Unity agent first, then the framework, the
 * ad adapter and controller, and the SDK last. The channel comes from the manifest (APP_STORE).
 */
open class GoogleApplication : App2() {

    override fun onCreate() {
        UnityAgentLoader.onCreate(this)
        super.onCreate()
        BaseApplication.setIsAutoHandlerException(false)
        BaseApplication.init(this)
        IxtafenAd.setAdAdapter(SdkXAdapter())
        AppHolder.localConfig.enableJsonConfig()
        IxtafenAd.setAdController(UnionApplication.DefaultAdController())
        IxtafenSdk.init(this)
    }
}
