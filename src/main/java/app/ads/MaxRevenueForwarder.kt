/*
 * Turns each paid-revenue callback from AppLovin MAX into a converted Ad carrying the MAX revenue
 * in USD, and hands it to the owning wrapper's adListener.
 */
package app.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.ixtafen.sdkx.AdRevenue

class MaxRevenueForwarder(private val owner: MaxRewardedAdWrapper) : MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd) {
        owner.adListener.onAdRevenue(
            ad.toAd().copy(
                revenue = AdRevenue(
                    ad.revenue,
                    "USD"
                )
            )
        )
    }
}
