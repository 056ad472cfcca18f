/*
 * Sets up the app process: it installs multidex support, runs the SafeDK and Unity agent hooks,
 * then initializes the base framework before configuring the Ixtafen ad and SDK libraries. Ad
 * adapter, channel, JSON config, log switches and ad controller are all set on shared holders
 * before IxtafenSdk.init runs last. DefaultAdController supplies the stored level count and a
 * default control config.
 */
package com.galnero.out.hidden.objects.union

import android.content.Context
import androidx.multidex.MultiDex
import com.ew.unity.android.UnityAgentLoader
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.controller.AdControllerA
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.sdk.IxtafenSdk
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import com.cyvanix.framework.base.BaseApplication
import com.ixtafen.lib.ad.adapter.SdkXAdapter
import com.ixtafen.tj.findsister.TJApplication
import ixtafen.util.PrefsCache
import sdk.AppHolder

class UnionApplication: TJApplication() {

    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
        android.support.multidex.MultiDex.install(this)
    }

    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/galnero/out/hidden/objects/union/UnionApplication;->onCreate()V")
        // The SafeDK hook and Unity loader run before super.onCreate, so they see the app before
        // the parent class initializes.
        DexBridge.appClassOnCreateBefore(this)
        UnityAgentLoader.onCreate(this)
        super.onCreate()
        BaseApplication.setIsAutoHandlerException(false)
        BaseApplication.init(this)
        //设置广告适配器
        IxtafenAd.setAdAdapter(SdkXAdapter())
        //设置当前渠道
        AppHolder.localConfig.setChannel("gbxiaomi")
        AppHolder.localConfig.enableJsonConfig()
        //关闭log
        AppHolder.localConfig.logCatConfig.let {
            // Each logCatConfig flag is paired with the matching IxtafenLog setter, so both places
            // are switched off.
            it.logConfigEnable = false
            IxtafenLog.setConfigLog(false)
            it.libLogEnabled = false
            IxtafenLog.setLibLog(false)
            it.eventLogEnabled = false
            IxtafenLog.setEventLog(false)
        }
        //设置广告控制器
        IxtafenAd.setAdController(DefaultAdController())
        // Called last, after the adapter, channel, log flags and controller above are already set.
        IxtafenSdk.init(this)
    }

    class DefaultAdController: AdControllerA() {
        override fun onGetLevelNum(): Int {
            // Gives 0 when no value is stored under "completeLevel".
            return PrefsCache.getInt("completeLevel", 0)
        }

        override fun onGetDefConfig(): CtrlConfig {
            // Each call builds a new CtrlConfig; only the insCtrl fields below are overridden.
            val config = CtrlConfig()
            config.insCtrl.run {
                firstCdTime = 30
                cdTime = 60
                offset = 1
                step = 0
                afVideoTime = 3
            }
            return config
        }
    }
}
