/*
 * Logs every ad lifecycle event while still passing it on. Each override first hands the event to
 * WrapAdListener, built around AdsManager.listenerHolder, and only then writes one line through
 * SdkX, so logging never replaces delivery. Load and show failures go to the error log with the
 * exception message, and all other events go to the info log.
 */
package app.ads

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.WrapAdListener
import java.util.Locale

class AdLogListener : WrapAdListener(AdsManager.listenerHolder) {
    override fun onAdClicked(ad: Ad) {
        super.onAdClicked(ad)
        // Lowercasing with Locale.ROOT keeps the tag the same whatever the device language is; an
        // ad whose type prints as SPLASH logs "splash onAdClicked".
        val adType = ad.type.toString().lowercase(Locale.ROOT)
        SdkX.logInfo("$adType onAdClicked")
    }

    override fun onAdClosed(ad: Ad) {
        super.onAdClosed(ad)
        val adType = ad.type.toString().lowercase(Locale.ROOT)
        SdkX.logInfo("$adType onAdClosed")
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        super.onAdFailedToLoad(ad, e)
        val adType = ad.type.toString().lowercase(Locale.ROOT)
        // If e.message is null, the string template writes the text null into the line.
        SdkX.logError("$adType onAdFailedToLoad msg:${e.message}")
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        super.onAdFailedToShow(ad, e)
        val adType = ad.type.toString().lowercase(Locale.ROOT)
        SdkX.logError("$adType onAdFailedToShow msg:${e.message}")
    }

    override fun onAdLoaded(ad: Ad) {
        super.onAdLoaded(ad)
        val adType = ad.type.toString().lowercase(Locale.ROOT)
        SdkX.logInfo("$adType onAdLoaded")
    }

    override fun onAdRequest(ad: Ad) {
        super.onAdRequest(ad)
        val adType = ad.type.toString().lowercase(Locale.ROOT)
        SdkX.logInfo("$adType onAdRequest")
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        val adType = ad.type.toString().lowercase(Locale.ROOT)
        SdkX.logInfo("$adType onAdRevenue")
    }

    override fun onAdRewarded(ad: Ad) {
        super.onAdRewarded(ad)
        val adType = ad.type.toString().lowercase(Locale.ROOT)
        SdkX.logInfo("$adType onAdRewarded")
    }

    override fun onAdShown(ad: Ad) {
        super.onAdShown(ad)
        val adType = ad.type.toString().lowercase(Locale.ROOT)
        SdkX.logInfo("$adType onAdShown")
    }
}
