/*
 * Fixes the calls an adapter must provide for one ad network, with T as the type carried by its
 * AdListener2 listeners. The public show calls accept a nullable ViewGroup, while showNativeInner
 * and showSplashInner require a non-null one. A caller must therefore resolve the container before
 * reaching them. Only the interstitial, interstitial video, splash and video Inner shows receive a
 * listener for that single call.
 */
package com.ixtafen.lib.ad.adapter

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.ads2.AdAdapter
import com.ixtafen.lib.ad.config.AdConfig
import com.ixtafen.lib.ad.info.SceneInfo
import i3.AdCallback
import i3.AdListener2

/**
 * An ad network's side of the adapter: what the network can check and show by itself, and the
 * scene-aware *Inner calls that the base adapter builds on them.
 */
interface IAdAdapter<T> : AdAdapter<T> {
    fun getSdkName(): String

    /**
     * Returns the network's AdConfig, which may be a subclass with the network's own fields.
     */
    fun onGetAdConfig(): AdConfig

    fun setDebug(isDebug: Boolean)

    fun setConfigJson(json: String?)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun loadAd(context: Context, adType: String): Boolean

    fun showBanner(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean

    fun showInterstitial(context: Context, sceneInfo: SceneInfo): Boolean

    fun showInterstitialVideo(context: Context, sceneInfo: SceneInfo): Boolean

    fun showVideo(context: Context, sceneInfo: SceneInfo): Boolean

    fun showNative(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean

    fun showSplash(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean

    fun hideBanner(context: Context, viewGroup: ViewGroup?)

    /**
     * Listeners added here are separate from the one passed to a single show*Inner call.
     */
    fun addListener(listener: AdListener2<T>)

    fun removeListener(listener: AdListener2<T>)

    fun cleanListener()

    fun hasAd(context: Context, adType: String): Boolean

    fun hasBannerInner(context: Context): Boolean

    fun hasInterstitialInner(context: Context): Boolean

    fun hasInterstitialVideoInner(context: Context): Boolean

    fun hasSplashInner(context: Context): Boolean

    fun hasVideoInner(context: Context): Boolean

    fun hideBannerInner(context: Context, sceneInfo: SceneInfo)

    fun hideNativeInner(context: Context, sceneInfo: SceneInfo)

    /**
     * The callback is nullable, so an implementation must handle a load that nobody waits on.
     */
    fun loadAdInner(context: Context, adType: String, callback: AdCallback?)

    fun showBannerInner(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean

    fun showInterstitialInner(context: Context, sceneInfo: SceneInfo, listener: AdListener2<T>): Boolean

    fun showInterstitialVideoInner(context: Context, sceneInfo: SceneInfo, listener: AdListener2<T>): Boolean

    fun showNativeInner(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo): Boolean

    fun showSplashInner(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo, listener: AdListener2<T>): Boolean

    fun showVideoInner(context: Context, sceneInfo: SceneInfo, listener: AdListener2<T>): Boolean
}
