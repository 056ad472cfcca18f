/*
 * Passes every AdListener callback unchanged to a replaceable delegate, so the real receiver can
 * be set or swapped after this object is registered. While delegate is null, each event is
 * dropped.
 */
package app.ads

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener

class DelegatingAdListener : AdListener {
    /**
     * Read on every callback, so a change takes effect from the next event.
     */
    var delegate: AdListener? = null

    override fun onAdLoaded(ad: Ad) {
        delegate?.onAdLoaded(ad)
    }

    override fun onAdShown(ad: Ad) {
        delegate?.onAdShown(ad)
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        delegate?.onAdFailedToLoad(ad, e)
    }


    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        delegate?.onAdFailedToShow(ad, e)
    }

    override fun onAdClosed(ad: Ad) {
        delegate?.onAdClosed(ad)
    }

    override fun onAdRevenue(ad: Ad) {
        delegate?.onAdRevenue(ad)
    }

    override fun onAdClicked(ad: Ad) {
        delegate?.onAdClicked(ad)
    }

    override fun onAdRequest(ad: Ad) {
        delegate?.onAdRequest(ad)
    }

    override fun onAdRewarded(ad: Ad) {
        delegate?.onAdRewarded(ad)
    }
}
