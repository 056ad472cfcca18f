/*
 * NativeAd2 implements this interface and passes itself to AdRevenueListener, which receives the
 * ad's listener, context, container, current view and loader through it.
 */
package app.ads

import android.content.Context
import android.widget.FrameLayout
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.ixtafen.sdkx.AdListener

/**
 * What the native render needs from its ad: where to show it, the view once built, the loader
 * that renders it and the listener its events go to.
 */
interface AdRevenueHost {
    val listener: AdListener
    val context: Context
    var container: FrameLayout?
    var nativeAdView: MaxNativeAdView?
    val renderer: MaxNativeAdLoader
}
