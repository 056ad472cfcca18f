package com.ixtafen.sdkx

interface AdListener {

    /**
     * ad is request, should show loading ui if it is fullscreen ad.
     */
    fun onAdRequest(ad: Ad) {}

    fun onAdLoaded(ad: Ad) {}

    /**
     * Shown, rewarded, closed and clicked have no default body, so every listener must implement
     * them.
     */
    fun onAdShown(ad: Ad)

    /**
     * reward the player immediately
     */
    fun onAdRewarded(ad: Ad)

    fun onAdClosed(ad: Ad)

    fun onAdClicked(ad: Ad)

    /**
     * ad is failed to load. play sound or vibrate to inform the player
     */
    fun onAdFailedToLoad(ad: Ad, e: Exception) {}

    /**
     * Failure callbacks carry the exception; default bodies make handling them optional.
     */
    fun onAdFailedToShow(ad: Ad, e: Exception) {}

    /**
     * ad is paid
     */
    fun onAdRevenue(ad: Ad) {}
}
