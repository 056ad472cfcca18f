/*
 * Forwards each paid MAX revenue to the adapter's listener as an Ad whose revenue is the MAX
 * amount in USD.
 */
package app.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.ixtafen.sdkx.AdRevenue

internal class MaxRevenueForwarder2(
    private val adWrapper: MaxInterstitialAdapter
) : MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd) {
        adWrapper.adListener.onAdRevenue(toAd(ad).copy(revenue = AdRevenue(ad.revenue, "USD")))
    }
}
