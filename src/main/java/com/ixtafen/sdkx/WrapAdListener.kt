/*
 * A decorator over AdListener: with no wrapped listener every callback does nothing. A subclass
 * overrides only the events it needs and calls super to keep the forwarding.
 */
package com.ixtafen.sdkx

/**
 * Passes every callback on to the wrapped listener; subclasses add their own work around it.
 */
open class WrapAdListener(private val adListener: AdListener? = null) : AdListener {

    /**
     * An override that skips super stops that event from reaching the wrapped listener.
     */
    override fun onAdRequest(ad: Ad) {
        adListener?.onAdRequest(ad)
    }

    override fun onAdLoaded(ad: Ad) {
        adListener?.onAdLoaded(ad)
    }

    override fun onAdShown(ad: Ad) {
        adListener?.onAdShown(ad)
    }

    override fun onAdRewarded(ad: Ad) {
        adListener?.onAdRewarded(ad)
    }

    override fun onAdClosed(ad: Ad) {
        adListener?.onAdClosed(ad)
    }

    override fun onAdClicked(ad: Ad) {
        adListener?.onAdClicked(ad)
    }

    /**
     * The failure is passed on unchanged, so the wrapped listener sees the original exception.
     */
    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        adListener?.onAdFailedToLoad(ad, e)
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        adListener?.onAdFailedToShow(ad, e)
    }

    override fun onAdRevenue(ad: Ad) {
        adListener?.onAdRevenue(ad)
    }
}
