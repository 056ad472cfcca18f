/*
 * Implements the MAX mediation adapter for AppNext banners, interstitials, full-screen videos and
 * rewarded videos. Each load call builds a new wrapper object, stores it in a lateinit field and
 * starts its load, replacing any wrapper loaded before. The matching show call then acts on
 * whatever that field holds, so a show must follow a load of the same kind. onDestroy tears down
 * only the wrappers that were ever assigned. Loads with a null activity or null response
 * parameters do nothing and never notify the listener.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.appnext.base.Appnext

class AppNextMediationAdapter(appLovinSdk: AppLovinSdk?) : MediationAdapterBase(appLovinSdk), MaxAdViewAdapter,
    MaxInterstitialAdapter, MaxRewardedAdapter {
    private lateinit var bannerView: AppNextMaxBannerView

    private lateinit var interstitial: AppNextMaxInterstitial
    private lateinit var rewardedVideo: AppNextMaxRewarded
    private lateinit var fullScreenVideo: AppNextMaxFullScreen

    override fun initialize(
        maxAdapterInitializationParameters: MaxAdapterInitializationParameters?,
        activity: Activity?,
        listener: MaxAdapter.OnCompletionListener?
    ) {
        // The listener, when present, gets INITIALIZING and then INITIALIZED_SUCCESS; success is
        // reported whenever Appnext.init returns without throwing, with no further check.
        listener?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZING, "AppNextInitSTart")
        Appnext.init(activity)
        listener?.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "AppNextInitDone")
    }

    override fun getSdkVersion(): String = "2.7.0.473"

    override fun getAdapterVersion(): String = "2.7.0.473"

    override fun loadAdViewAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        maxAdFormat: MaxAdFormat?,
        activity: Activity?,
        maxAdViewAdapterListener: MaxAdViewAdapterListener
    ) {
        if (activity != null && maxAdapterResponseParameters != null) {
            // The banner is built on the application context, while the activity itself is passed
            // to startMediation.
            bannerView = AppNextMaxBannerView(activity.applicationContext)
            bannerView.setPlacementId(maxAdapterResponseParameters.thirdPartyAdPlacementId)
            bannerView.startMediation(
                maxAdapterResponseParameters,
                maxAdFormat,
                activity,
                maxAdViewAdapterListener
            )
        }
    }

    override fun loadInterstitialAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxInterstitialAdapterListener: MaxInterstitialAdapterListener
    ) {
        // The "type" custom parameter selects between an interstitial and a full-screen video
        val adType: Any = maxAdapterResponseParameters?.customParameters?.get("type") ?: "interstitial"
        // Without a "type" entry the default "interstitial" applies and "full_screen" selects the
        // video wrapper; any other value, or a value that is not a string, matches no branch, so
        // nothing is loaded and the listener is not called.
        if (activity != null && maxAdapterResponseParameters != null) {
            val placementId = maxAdapterResponseParameters.thirdPartyAdPlacementId

            // A null or empty placement ID skips loading entirely.
            if (!placementId.isNullOrEmpty()) {
                when (adType) {
                    "interstitial" -> {
                        interstitial = AppNextMaxInterstitial(
                            activity,
                            placementId
                        )
                        interstitial.loadAdapterAd(
                            maxAdapterResponseParameters,
                            activity,
                            maxInterstitialAdapterListener
                        )
                        interstitial.loadAd()
                    }
                    "full_screen" -> {
                        fullScreenVideo = AppNextMaxFullScreen(
                            activity,
                            placementId
                        )
                        fullScreenVideo.loadAdapterAd(
                            maxAdapterResponseParameters,
                            activity,
                            maxInterstitialAdapterListener
                        )
                        fullScreenVideo.loadAd()
                    }
                }
            }
        }
    }

    override fun loadRewardedAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxRewardedAdapterListener: MaxRewardedAdapterListener
    ) {
        // Unlike the interstitial path, the placement ID gets no emptiness check, and the non-null
        // assertion requires it to be present. AppNextMaxRewarded.loadAdapterAd both registers the
        // callbacks and starts the load, so no separate loadAd call follows.
        if (activity != null && maxAdapterResponseParameters != null) {
            val placementId = maxAdapterResponseParameters.thirdPartyAdPlacementId
            rewardedVideo = AppNextMaxRewarded(
                activity,
                placementId!!
            )
            rewardedVideo.loadAdapterAd(
                maxAdapterResponseParameters,
                activity,
                maxRewardedAdapterListener
            )
        }
    }

    /**
     * The isInitialized checks are needed because reading an unassigned lateinit property throws;
     * they skip any format that was never loaded. Only the instance currently held in each field
     * is destroyed.
     */
    override fun onDestroy() {
        if (this::fullScreenVideo.isInitialized) fullScreenVideo.destroyAdapter()
        if (this::interstitial.isInitialized) interstitial.destroyAdapter()
        if (this::rewardedVideo.isInitialized) rewardedVideo.destroyAdapter()
        if (this::bannerView.isInitialized) bannerView.destroyAdapter()
    }


    override fun showInterstitialAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxInterstitialAdapterListener: MaxInterstitialAdapterListener?
    ) {
        if (activity != null && maxAdapterResponseParameters != null) {
            val placementId = maxAdapterResponseParameters.thirdPartyAdPlacementId

            if (!placementId.isNullOrEmpty()) {
                // The "type" value is read again and must match the one used at load time, because
                // each branch shows the wrapper that the same branch created in
                // loadInterstitialAd; a value matching neither branch shows nothing.
                val adType: Any = maxAdapterResponseParameters.customParameters?.get("type") ?: "interstitial"

                when (adType) {
                    "interstitial" -> {
                        interstitial.showAd()
                    }
                    "full_screen" -> {
                        fullScreenVideo.showAd()
                    }
                }
            }
        }
    }

    /**
     * The parameters, activity and listener are ignored; this shows the rewarded wrapper that
     * loadRewardedAd stored last and requires that loadRewardedAd has assigned it.
     */
    override fun showRewardedAd(
        maxAdapterResponseParameters: MaxAdapterResponseParameters?,
        activity: Activity?,
        maxRewardedAdapterListener: MaxRewardedAdapterListener?
    ) {
        rewardedVideo.showAd()
    }
}
