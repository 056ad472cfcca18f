/*
 * Adapts an AppNext rewarded video to the AppLovin MAX rewarded-ad listener. loadAdapterAd wraps
 * the MAX listener in six small inner-class callbacks, registers them on the inherited
 * RewardedVideo and then starts the load, so each AppNext event becomes the matching MAX call. The
 * wrappers stay in fields until destroyAdapter releases the ad and clears them. A later
 * loadAdapterAd replaces all six.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.appnext.ads.fullscreen.RewardedVideo
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.callbacks.OnAdClicked
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdLoaded
import com.appnext.core.callbacks.OnAdOpened
import com.appnext.core.callbacks.OnVideoEnded

class AppNextMaxRewarded(activity: Activity, placementID: String) :
    RewardedVideo(activity, placementID) {
    /**
     * Each field holds one registered callback wrapper so destroyAdapter can drop it; all six are
     * null before the first load and after destroy.
     */
    private var onRewardedAdLoadedListener: AppNextRewardedOnAdLoaded? = null
    private var onRewardedAdFailedToLoadListener: AppNextRewardedOnAdFailedToLoad? = null
    private var onRewardedAdOpenedListener: AppNextRewardedOnAdOpened? = null
    private var onRewardedAdClickedListener: AppNextRewardedOnAdClicked? = null
    private var onRewardedAdClosedListener: AppNextRewardedOnAdClosed? = null
    private var onRewardedAdEndedListener: AppNextRewardedOnAdEnded? = null

    /**
     * Destroys the underlying AppNext ad first, then clears the wrapper fields, which are the
     * references this class's own fields hold to the MAX listener.
     */
    fun destroyAdapter() {
        super.destroy()
        onRewardedAdLoadedListener = null
        onRewardedAdFailedToLoadListener = null
        onRewardedAdOpenedListener = null
        onRewardedAdClickedListener = null
        onRewardedAdClosedListener = null
        onRewardedAdEndedListener = null
    }

    fun loadAdapterAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxRewardedAdapterListener: MaxRewardedAdapterListener
    ) {
        onRewardedAdLoadedListener = AppNextRewardedOnAdLoaded(maxRewardedAdapterListener)
        onRewardedAdFailedToLoadListener = AppNextRewardedOnAdFailedToLoad(maxRewardedAdapterListener)
        onRewardedAdOpenedListener = AppNextRewardedOnAdOpened(maxRewardedAdapterListener)
        onRewardedAdClickedListener = AppNextRewardedOnAdClicked(maxRewardedAdapterListener)
        onRewardedAdClosedListener = AppNextRewardedOnAdClosed(maxRewardedAdapterListener)
        onRewardedAdEndedListener = AppNextRewardedOnAdEnded(maxRewardedAdapterListener)
        // Callbacks are registered before loadAd so no load event can arrive before its handler is
        // set.
        setOnAdLoadedCallback(onRewardedAdLoadedListener)
        // The error callback is the failed-to-load wrapper, so every AppNext error string reaches
        // MAX as a load failure.
        setOnAdErrorCallback(onRewardedAdFailedToLoadListener)
        setOnAdOpenedCallback(onRewardedAdOpenedListener)
        setOnAdClickedCallback(onRewardedAdClickedListener)
        setOnAdClosedCallback(onRewardedAdClosedListener)
        setOnVideoEndedCallback(onRewardedAdEndedListener)
        loadAd()
    }

    inner class AppNextRewardedOnAdLoaded(private val listener: MaxRewardedAdapterListener) :
        OnAdLoaded {
        /**
         * The banner ID and creative type are ignored; MAX is told only that the ad is ready.
         */
        override fun adLoaded(bannerId: String?, creativeType: AppnextAdCreativeType) {
            listener.onRewardedAdLoaded()
        }
    }

    inner class AppNextRewardedOnAdOpened(private val listener: MaxRewardedAdapterListener) :
        OnAdOpened {
        /**
         * One AppNext open event produces two MAX events, displayed and then video started.
         */
        override fun adOpened() {
            listener.onRewardedAdDisplayed()
            listener.onRewardedAdVideoStarted()
        }
    }

    inner class AppNextRewardedOnAdClicked(private val listener: MaxRewardedAdapterListener) :
        OnAdClicked {
        override fun adClicked() {
            listener.onRewardedAdClicked()
        }
    }

    inner class AppNextRewardedOnAdClosed(private val listener: MaxRewardedAdapterListener) :
        OnAdClosed {
        override fun onAdClosed() {
            listener.onRewardedAdHidden()
        }
    }

    inner class AppNextRewardedOnAdEnded(private val listener: MaxRewardedAdapterListener) :
        OnVideoEnded {
        override fun videoEnded() {
            listener.onRewardedAdVideoCompleted()
        }
    }

    inner class AppNextRewardedOnAdFailedToLoad(private val listener: MaxRewardedAdapterListener) :
        OnAdError {
        /**
         * Maps the AppNext error text to a MAX error by exact string equality: for example
         * "Timeout" yields TIMEOUT, while "timeout" or any unlisted text falls to the else branch
         * and yields UNSPECIFIED.
         */
        override fun adError(error: String) {
            when (error) {
                "Connection Error" -> {
                    listener.onRewardedAdLoadFailed(MaxAdapterError.NO_CONNECTION)
                }
                "Internal error" -> {
                    listener.onRewardedAdLoadFailed(MaxAdapterError.INTERNAL_ERROR)
                }
                "No Ads" -> {
                    listener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL)
                }
                "No market installed on the device" -> {
                    listener.onRewardedAdLoadFailed(MaxAdapterError.UNSPECIFIED)
                }
                "Timeout" -> {
                    listener.onRewardedAdLoadFailed(MaxAdapterError.TIMEOUT)
                }
                else -> {
                    listener.onRewardedAdLoadFailed(MaxAdapterError.UNSPECIFIED)
                }
            }
        }
    }
}
