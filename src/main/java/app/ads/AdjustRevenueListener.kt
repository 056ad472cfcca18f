/*
 * Wraps another WrapAdListener: each revenue event goes to it through super first, then is
 * reported to Adjust as AppLovin MAX ad revenue in USD, with the network, unit and placement read
 * from the raw MaxAd.
 */
package app.ads

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.WrapAdListener

class AdjustRevenueListener(listener: WrapAdListener) : WrapAdListener(listener) {
    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        // The cast runs before the revenue check, so rawInfo must be a MaxAd even for events
        // without revenue.
        val maxAd = ad.rawInfo as MaxAd
        // When the ad carries no revenue, nothing is sent to Adjust.
        ad.revenue?.let { revenue ->
            val adRevenue = AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX)
            adRevenue.setRevenue(revenue.value, "USD")
            adRevenue.setAdRevenueNetwork(maxAd.networkName)
            adRevenue.setAdRevenueUnit(maxAd.adUnitId)
            adRevenue.setAdRevenuePlacement(maxAd.placement)
            Adjust.trackAdRevenue(adRevenue)
        }
    }
}
