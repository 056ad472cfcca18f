/*
 * Runs one of two jobs chosen by the integer kind, taking three untyped arguments set once in the
 * constructor and read only in run(). Kind 5 shows a host's container, builds and renders a MAX
 * native ad view once per host and caches it there. It then either adds the view with new layout
 * params and tells the listener, or updates the params of a view already attached. Kind 7 stores
 * one string in a PrefsCache's SharedPreferences. Any other kind does nothing.
 */
package androidx.media3.common.util

import android.content.SharedPreferences

import android.view.View
import android.widget.FrameLayout
import app.ads.AdRevenueHost
import app.ads.toAd
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.galnero.out.hidden.objects.R
import com.ixtafen.sdkx.NativeAdParams
import ixtafen.util.PrefsCache

/**
 * Runnable whose work is selected by [b]; [c], [d] and [f] hold the values it was created with.
 */
class f_2 : Runnable {

    /**
     * Selects the branch taken in run(): 5 renders a MAX native ad, 7 writes a string pref.
     */
    @JvmField
    val b: Int
    /**
     * For kind 5 these are the host, the native ad params and the MaxAd; for kind 7 they are the
     * PrefsCache, the key and the value.
     */
    @JvmField
    val c: Any?
    @JvmField
    val d: Any?
    @JvmField
    val f: Any?

    constructor(kind: Int, first: Any?, second: Any?, third: Any?) {
        this.b = kind
        this.c = first
        this.d = second
        this.f = third
    }

    /**
     * The branch casts c, d and f to the types its kind expects. A value of the wrong type fails
     * with ClassCastException here, not when the object is built.
     */
    override fun run() {
        when (this.b) {
            5 -> {
                val adRevenueHost: AdRevenueHost = this.c as AdRevenueHost
                val nativeAdParams: NativeAdParams = this.d as NativeAdParams
                val maxAd: MaxAd = this.f as MaxAd
                val displayContainer: FrameLayout? = adRevenueHost.container
                // Without a container, nothing is built or shown and the listener is not called.
                if (displayContainer != null) {
                    // 0 is View.VISIBLE, and bringToFront raises the container above its siblings.
                    displayContainer.visibility = 0
                    displayContainer.bringToFront()
                    val alignBottom: Boolean = nativeAdParams.alignBottom
                    // The view is built and rendered only when the host has none cached, so later
                    // runs with this host skip rendering and only reposition the cached view.
                    if (adRevenueHost.nativeAdView == null) {
                        val nativeAdView = MaxNativeAdView(
                            MaxNativeAdViewBinder.Builder(nativeAdParams.layoutId)
                                .setTitleTextViewId(R.id.primary)
                                .setBodyTextViewId(R.id.secondary)
                                .setIconImageViewId(R.id.icon)
                                .setStarRatingContentViewGroupId(R.id.rating_bar)
                                .setMediaContentViewGroupId(R.id.media_view)
                                .setOptionsContentViewGroupId(R.id.options)
                                .setCallToActionButtonId(R.id.cta)
                                .build(), adRevenueHost.context
                        )
                        // Show the star rating when the ad has one, the body text otherwise
                        nativeAdView
                            .findViewById<View>(if (maxAd.nativeAd?.starRating != null) R.id.rating_bar else R.id.secondary)
                            ?.visibility =
                            0
                        // Cached on the host so the next run for this host goes straight to
                        // layout.
                        adRevenueHost.nativeAdView = nativeAdView
                        adRevenueHost.renderer.render(
                            nativeAdView, maxAd
                        )
                    }
                    // A null parent means the view is not yet attached, which selects first-time
                    // adding over an in-place update.
                    val parent: Any? =
                        if (adRevenueHost.nativeAdView != null) adRevenueHost.nativeAdView!!.getParent() else null
                    val layoutParams: FrameLayout.LayoutParams
                    // New params start with zero margins, so only one vertical margin is set.
                    // Example: alignBottom true, marginVertical 24 and marginStart 0 give gravity
                    // 81, bottomMargin 24 and leftMargin 0.
                    if (parent == null) {
                        layoutParams = FrameLayout.LayoutParams(
                            nativeAdParams.width, nativeAdParams.height
                        )
                        // 81 = bottom | centre horizontal, 49 = top | centre horizontal, 51 = top | left
                        layoutParams.gravity =
                            if (nativeAdParams.marginStart == 0) (if (alignBottom) 81 else 49) else 51
                        if (alignBottom) {
                            layoutParams.bottomMargin = nativeAdParams.marginVertical
                        } else {
                            layoutParams.topMargin = nativeAdParams.marginVertical
                        }
                        layoutParams.leftMargin = nativeAdParams.marginStart
                        displayContainer.addView(adRevenueHost.nativeAdView, layoutParams)
                        // The listener is called only on this add path, so repositioning an
                        // attached view does not call it again.
                        adRevenueHost.listener.onAdShown(toAd(maxAd))
                    } else {
                        // The cast requires the view's current params to be
                        // FrameLayout.LayoutParams, otherwise it throws ClassCastException.
                        val layoutParams3: FrameLayout.LayoutParams =
                            adRevenueHost.nativeAdView!!.getLayoutParams() as FrameLayout.LayoutParams
                        layoutParams3.gravity =
                            if (nativeAdParams.marginStart == 0) (if (alignBottom) 81 else 49) else 51
                        // Reused params keep their old margins, so the unused vertical side is
                        // reset to 0; otherwise switching alignBottom would leave both margins
                        // set.
                        if (alignBottom) {
                            layoutParams3.topMargin = 0
                            layoutParams3.bottomMargin = nativeAdParams.marginVertical
                        } else {
                            layoutParams3.topMargin = nativeAdParams.marginVertical
                            layoutParams3.bottomMargin = 0
                        }
                        layoutParams3.leftMargin = nativeAdParams.marginStart
                        layoutParams3.width = nativeAdParams.width
                        layoutParams3.height = nativeAdParams.height
                        layoutParams = layoutParams3
                    }
                    // Edits to the reused params take effect through this call, which requests a
                    // new layout.
                    adRevenueHost.nativeAdView!!.setLayoutParams(layoutParams)
                }
            }
            7 -> {
                val prefsCache: PrefsCache = this.c as PrefsCache
                // Both casts accept null; putString with a null value removes the key.
                val str: String? = this.d as String?
                val str2: String? = this.f as String?
                val edit: SharedPreferences.Editor = prefsCache.prefs.edit()
                edit.putString(str, str2)
                // commit writes synchronously on the thread running this Runnable, unlike apply.
                edit.commit()
            }
        }
    }
}
