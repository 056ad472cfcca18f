/*
 * Adapts an AppNext full-screen video ad to MAX's interstitial listener. loadAdapterAd builds one
 * inner callback object per AppNext event and keeps each in a field. It registers them all on the
 * video and then starts the load. Every callback forwards its event to the same
 * MaxInterstitialAdapterListener, and error strings are mapped to MaxAdapterError codes.
 * destroyAdapter drops the stored callbacks before destroying the ad. A second loadAdapterAd call
 * replaces all five callbacks with new ones bound to the new listener.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.appnext.ads.fullscreen.FullScreenVideo
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.callbacks.OnAdClicked
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdLoaded
import com.appnext.core.callbacks.OnAdOpened

class AppNextMaxFullScreen(activity: Activity, placementID: String) : FullScreenVideo(activity, placementID) {
    /**
     * These fields hold the callbacks registered on the video. They are non-null from
     * loadAdapterAd until destroyAdapter.
     */
    private var onFullScreenVideoAdLoadedListener: AppNextFullScreenVideoOnAdLoaded? = null
    private var onFullScreenVideoAdFailedToLoadListener: AppNextFullScreenVideoOnAdFailedToLoad? = null
    private var onFullScreenVideoAdOpenedListener: AppNextFullScreenVideoOnAdOpened? = null
    private var onFullScreenVideoAdClickedListener: AppNextFullScreenVideoOnAdClicked? = null
    private var onFullScreenVideoAdClosedListener: AppNextFullScreenVideoOnAdClosed? = null

    /**
     * Only the fields are cleared here; the callbacks are not re-registered as null through the
     * setters before destroy runs.
     */
    fun destroyAdapter() {
        onFullScreenVideoAdLoadedListener = null
        onFullScreenVideoAdFailedToLoadListener = null
        onFullScreenVideoAdOpenedListener = null
        onFullScreenVideoAdClickedListener = null
        onFullScreenVideoAdClosedListener = null
        this.destroy()
    }

    fun loadAdapterAd(maxAdapterResponseParameters: MaxAdapterResponseParameters?, activity: Activity?, maxInterstitialAdapterListener: MaxInterstitialAdapterListener) {
        // All five callbacks wrap the same listener, so MAX receives every event of this load on
        // one object.
        onFullScreenVideoAdLoadedListener = AppNextFullScreenVideoOnAdLoaded(maxInterstitialAdapterListener)
        onFullScreenVideoAdFailedToLoadListener = AppNextFullScreenVideoOnAdFailedToLoad(maxInterstitialAdapterListener)
        onFullScreenVideoAdOpenedListener = AppNextFullScreenVideoOnAdOpened(maxInterstitialAdapterListener)
        onFullScreenVideoAdClickedListener = AppNextFullScreenVideoOnAdClicked(maxInterstitialAdapterListener)
        onFullScreenVideoAdClosedListener = AppNextFullScreenVideoOnAdClosed(maxInterstitialAdapterListener)

        // Registration comes before loadAd so that a load success or error from this request is
        // forwarded.
        setOnAdLoadedCallback(onFullScreenVideoAdLoadedListener)
        setOnAdErrorCallback(onFullScreenVideoAdFailedToLoadListener)
        setOnAdOpenedCallback(onFullScreenVideoAdOpenedListener)
        setOnAdClickedCallback(onFullScreenVideoAdClickedListener)
        setOnAdClosedCallback(onFullScreenVideoAdClosedListener)

        loadAd()
    }

    inner class AppNextFullScreenVideoOnAdLoaded(private val listener: MaxInterstitialAdapterListener) : OnAdLoaded {
        /**
         * The banner id and creative type are not used; MAX is only told that the ad loaded.
         */
        override fun adLoaded(bannerId: String?, creativeType: AppnextAdCreativeType?) {
            listener.onInterstitialAdLoaded()
        }
    }

    inner class AppNextFullScreenVideoOnAdFailedToLoad(private val listener: MaxInterstitialAdapterListener) : OnAdError {
        /**
         * The AppNext error text is compared exactly. "No Ads" becomes NO_FILL, "Timeout" becomes
         * TIMEOUT, "Connection Error" becomes NO_CONNECTION and "Internal error" becomes
         * INTERNAL_ERROR. The missing-market text and any other text become UNSPECIFIED. Every
         * error reaching here is reported as a load failure.
         */
        override fun adError(error: String) {
            when (error) {
                "No Ads" -> listener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL)
                "Timeout" -> listener.onInterstitialAdLoadFailed(MaxAdapterError.TIMEOUT)
                "Connection Error" -> listener.onInterstitialAdLoadFailed(MaxAdapterError.NO_CONNECTION)
                "Internal error" -> listener.onInterstitialAdLoadFailed(MaxAdapterError.INTERNAL_ERROR)
                "No market installed on the device" -> listener.onInterstitialAdLoadFailed(MaxAdapterError.UNSPECIFIED)
                else -> listener.onInterstitialAdLoadFailed(MaxAdapterError.UNSPECIFIED)
            }
        }
    }

    inner class AppNextFullScreenVideoOnAdOpened(private val listener: MaxInterstitialAdapterListener) : OnAdOpened {
        /**
         * AppNext opening the ad is reported to MAX as the ad being displayed.
         */
        override fun adOpened() {
            listener.onInterstitialAdDisplayed()
        }
    }

    inner class AppNextFullScreenVideoOnAdClicked(private val listener: MaxInterstitialAdapterListener) : OnAdClicked {
        override fun adClicked() {
            listener.onInterstitialAdClicked()
        }
    }

    inner class AppNextFullScreenVideoOnAdClosed(private val listener: MaxInterstitialAdapterListener) : OnAdClosed {
        /**
         * Closing the video is reported to MAX as the ad being hidden.
         */
        override fun onAdClosed() {
            listener.onInterstitialAdHidden()
        }
    }
}
