/*
 * Forwards paid-revenue reports from an AppLovin MAX ad to the host's listener as an Ad whose
 * revenue is tagged USD.
 */
package app.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.ixtafen.sdkx.AdRevenue

class AdRevenueListener(wrapper: AdRevenueHost) : MaxAdRevenueListener {
    val owner = wrapper
    override fun onAdRevenuePaid(ad: MaxAd) {
        owner.listener.onAdRevenue(ad.toAd().copy(revenue = AdRevenue(ad.revenue, "USD")))
    }
}
