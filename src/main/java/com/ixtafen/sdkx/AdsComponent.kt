/*
 * Ad operations with do-nothing defaults, so an implementer overrides only what it supports.
 */
package com.ixtafen.sdkx

import android.app.Activity

interface AdsComponent {

    /**
     * Reports false unless overridden.
     */
    fun hasAd(type: AdType): Boolean = false

    /**
     * Ignores height and asks showAd for a banner with no callback.
     */
    fun showBanner(height: Int) {
        showAd(AdType.BANNER)
    }

    fun hideBanner() {}

    fun getBannerHeight(): Int = 0

    fun showNative(params: NativeAdParams) {}

    fun hideNative() {}

    fun showDebugger(activity: Activity) {}

    fun showAd(type: AdType, callback: ((result: AdResult) -> Unit)? = null) {}

    fun setAdListener(adListener: AdListener) {}

    fun disableAd(type: AdType? = null) {}
}
