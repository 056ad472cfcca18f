/*
 * Adapts an AppNext interstitial ad to MAX's interstitial listener. loadAdapterAd creates five
 * inner callbacks around the given MaxInterstitialAdapterListener and keeps them in fields. It
 * registers each on the ad and then calls loadAd, so loaded, error, opened, clicked and closed
 * events flow to MAX. Error text is translated into MaxAdapterError codes. destroyAdapter clears
 * the stored callbacks and then destroys the interstitial.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.appnext.ads.interstitial.Interstitial
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.callbacks.OnAdClicked
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdLoaded
import com.appnext.core.callbacks.OnAdOpened

class AppNextMaxInterstitial(activity: Activity, placementID: String) : Interstitial(activity, placementID) {
    /**
     * These fields are the registered callbacks, set by loadAdapterAd and reset to null by
     * destroyAdapter.
     */
    private var onInterstitialAdLoadedListener: AppNextInterstitialOnAdLoaded? = null
    private var onInterstitialAdFailedToLoadListener: AppNextInterstitialOnAdFailedToLoad? = null
    private var onInterstitialAdOpenedListener: AppNextInterstitialOnAdOpened? = null
    private var onInterstitialAdClickedListener: AppNextInterstitialOnAdClicked? = null
    private var onInterstitialAdClosedListener: AppNextInterstitialOnAdClosed? = null

    /**
     * Drops the stored callback references first and then destroys the interstitial. No setter is
     * called with null.
     */
    fun destroyAdapter() {
        onInterstitialAdLoadedListener = null
        onInterstitialAdFailedToLoadListener = null
        onInterstitialAdOpenedListener = null
        onInterstitialAdClickedListener = null
        onInterstitialAdClosedListener = null
        this.destroy()
    }

    fun loadAdapterAd(maxAdapterResponseParameters: MaxAdapterResponseParameters?, activity: Activity?, maxInterstitialAdapterListener: MaxInterstitialAdapterListener) {
        // Each call builds fresh callbacks, so a repeated load rebinds every event to the newest
        // listener.
        onInterstitialAdLoadedListener = AppNextInterstitialOnAdLoaded(maxInterstitialAdapterListener)
        onInterstitialAdFailedToLoadListener = AppNextInterstitialOnAdFailedToLoad(maxInterstitialAdapterListener)
        onInterstitialAdOpenedListener = AppNextInterstitialOnAdOpened(maxInterstitialAdapterListener)
        onInterstitialAdClickedListener = AppNextInterstitialOnAdClicked(maxInterstitialAdapterListener)
        onInterstitialAdClosedListener = AppNextInterstitialOnAdClosed(maxInterstitialAdapterListener)

        // The callbacks must be registered before loadAd, or results of this load would not be
        // forwarded.
        setOnAdLoadedCallback(onInterstitialAdLoadedListener)
        setOnAdErrorCallback(onInterstitialAdFailedToLoadListener)
        setOnAdOpenedCallback(onInterstitialAdOpenedListener)
        setOnAdClickedCallback(onInterstitialAdClickedListener)
        setOnAdClosedCallback(onInterstitialAdClosedListener)

        loadAd()
    }

    inner class AppNextInterstitialOnAdLoaded(private val listener: MaxInterstitialAdapterListener) :
        OnAdLoaded {
        /**
         * Ignores the banner id and creative type and only signals a successful load.
         */
        override fun adLoaded(bannerId: String?, creativeType: AppnextAdCreativeType?) {
            listener.onInterstitialAdLoaded()
        }
    }

    inner class AppNextInterstitialOnAdFailedToLoad(private val listener: MaxInterstitialAdapterListener) :
        OnAdError {
        /**
         * The string match is exact. A known text picks its MAX code, for example "Connection
         * Error" gives NO_CONNECTION. The missing-market text and anything unrecognised give
         * UNSPECIFIED. All cases go to onInterstitialAdLoadFailed.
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

    inner class AppNextInterstitialOnAdOpened(private val listener: MaxInterstitialAdapterListener) : OnAdOpened {
        /**
         * Opening the interstitial is reported to MAX as displayed.
         */
        override fun adOpened() {
            listener.onInterstitialAdDisplayed()
        }
    }

    inner class AppNextInterstitialOnAdClicked(private val listener: MaxInterstitialAdapterListener) : OnAdClicked {
        override fun adClicked() {
            listener.onInterstitialAdClicked()
        }
    }

    inner class AppNextInterstitialOnAdClosed(private val listener: MaxInterstitialAdapterListener) : OnAdClosed {
        /**
         * Closing is forwarded to MAX as hidden.
         */
        override fun onAdClosed() {
            listener.onInterstitialAdHidden()
        }

    }
}
