/*
 * Reacts to AppLovin MAX app-open callbacks for one AppOpenManager. It relays displays, clicks,
 * closes and failures to the manager's listener and keeps manager.needsReload in step, starting a
 * new load right after a close or a failed load.
 */
package app.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd

class AppOpenListener(val manager: AppOpenManager, val appOpenAd: MaxAppOpenAd) : MaxAdListener {
    override fun onAdLoaded(maxAd: MaxAd) {
        manager.needsReload = false
    }

    override fun onAdLoadFailed(msg: String, error: MaxError) {
        manager.adListener.onAdFailedToLoad(manager.adInfo, Exception("errCode:${error.code} msg:${error.message}"))
        manager.needsReload = true
        // The retry is issued at once with no delay, so loading is requested again after each
        // failure.
        appOpenAd.loadAd()
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        manager.adListener.onAdShown(maxAd.toAd())
    }

    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
        manager.adListener.onAdFailedToShow(manager.adInfo, Exception("errCode:${error.code} msg:${error.message}"))
        // Clearing the flag lets the next show() that finds no ready ad start a fresh load.
        manager.needsReload = false
    }

    override fun onAdHidden(maxAd: MaxAd) {
        manager.adListener.onAdClosed(maxAd.toAd())
        manager.needsReload = true
        appOpenAd.loadAd()
    }

    override fun onAdClicked(maxAd: MaxAd) {
        manager.adListener.onAdClicked(maxAd.toAd())
    }
}
