/*
 * Contract each ad network adapter fulfils: setup and listener registration, loads with an
 * optional callback, availability checks per format, Boolean show calls, hide calls, banner
 * height, and activity lifecycle hooks. Only attachBaseContext, onResume and onPause have
 * defaults.
 */
package app.ads2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.ixtafen.lib.ad.info.SceneInfo
import i3.AdCallback
import i3.AdListener2

/**
 * 广告适配器：IxtafenAd 把所有广告调用交给它
 */
interface AdAdapter<T> {
    fun getName(): String

    fun init(app: Application)

    fun isInit(): Boolean

    fun addAdListener(listener: AdListener2<T>)

    fun removeAdListener(listener: AdListener2<T>)

    fun loadAd(context: Context, adType: String, callback: AdCallback?)

    fun hasBanner(context: Context): Boolean

    fun hasInterstitial(context: Context): Boolean

    fun hasInterstitialVideo(context: Context): Boolean

    fun hasSplash(context: Context): Boolean

    fun hasVideo(context: Context): Boolean

    fun showBanner(context: Context, sceneInfo: SceneInfo, container: ViewGroup?): Boolean

    fun showNative(context: Context, sceneInfo: SceneInfo, container: ViewGroup?): Boolean

    fun showSplash(context: Context, container: ViewGroup?, sceneInfo: SceneInfo, listener: AdListener2<T>): Boolean

    fun showInterstitial(context: Context, sceneInfo: SceneInfo, listener: AdListener2<T>): Boolean

    fun showVideo(context: Context, sceneInfo: SceneInfo, listener: AdListener2<T>): Boolean

    fun hideBanner(context: Context, sceneInfo: SceneInfo)

    fun hideNative(context: Context, sceneInfo: SceneInfo)

    fun getBannerHeight(context: Context): Int

    /**
     * Returns the context unchanged by default, so an adapter overrides it only when it needs to
     * wrap the base context.
     */
    fun attachBaseContext(context: Context): Context = context

    fun onCreate(activity: Activity)

    fun onDestroy(activity: Activity)

    /**
     * Empty defaults, so adapters with no resume or pause work need not override them.
     */
    fun onResume() {}

    fun onPause() {}
}
