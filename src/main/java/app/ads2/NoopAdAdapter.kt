/*
 * Adapter that reports itself uninitialised and has no ad for any format. Every show returns
 * false, hide and listener calls do nothing, and the banner height is 0, so callers can run their
 * normal paths without a null check.
 */
package app.ads2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import i3.AdCallback
import i3.AdListener2

/**
 * 未设置适配器时使用：没有广告，展示一律失败
 */
class NoopAdAdapter : AdAdapter<AdInfo> {
    override fun getName(): String = "None"

    override fun init(app: Application) {}

    /**
     * Stays false even after init, because init does nothing.
     */
    override fun isInit(): Boolean = false

    /**
     * Listeners are not stored, so none is ever called.
     */
    override fun addAdListener(listener: AdListener2<AdInfo>) {}

    override fun removeAdListener(listener: AdListener2<AdInfo>) {}

    /**
     * A given callback is told false at once, so a caller waiting on the load is never left
     * pending; a null callback is skipped.
     */
    override fun loadAd(context: Context, adType: String, callback: AdCallback?) {
        callback?.callback(false)
    }

    override fun hasBanner(context: Context): Boolean = false

    override fun hasInterstitial(context: Context): Boolean = false

    override fun hasInterstitialVideo(context: Context): Boolean = false

    override fun hasSplash(context: Context): Boolean = false

    override fun hasVideo(context: Context): Boolean = false

    override fun showBanner(context: Context, sceneInfo: SceneInfo, container: ViewGroup?): Boolean = false

    override fun showNative(context: Context, sceneInfo: SceneInfo, container: ViewGroup?): Boolean = false

    override fun showSplash(
        context: Context,
        container: ViewGroup?,
        sceneInfo: SceneInfo,
        listener: AdListener2<AdInfo>
    ): Boolean = false

    override fun showInterstitial(context: Context, sceneInfo: SceneInfo, listener: AdListener2<AdInfo>): Boolean = false

    override fun showVideo(context: Context, sceneInfo: SceneInfo, listener: AdListener2<AdInfo>): Boolean = false

    override fun hideBanner(context: Context, sceneInfo: SceneInfo) {}

    override fun hideNative(context: Context, sceneInfo: SceneInfo) {}

    /**
     * 0 means no space is set aside for a banner.
     */
    override fun getBannerHeight(context: Context): Int = 0

    override fun onCreate(activity: Activity) {}

    override fun onDestroy(activity: Activity) {}
}
