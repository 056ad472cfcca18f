/*
 * MAX revenue callback that forwards each paid impression, in USD, to the listener of the owning
 * ad, with the owner type chosen by kind.
 */
package app.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.ixtafen.sdkx.AdRevenue

class RevenueListener(
    private val owner: BaseAd,
    private val kind: Int
) :
    MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd) {
        // kind 0 expects a BannerAd2 and also reports the impression as shown; any other kind
        // expects an AppOpenManager, and a mismatched owner throws ClassCastException.
        when (kind) {
            0 -> {
                owner as BannerAd2
                owner.listener.onAdShown(ad.toAd())
                owner.listener.onAdRevenue(ad.toAd().copy(revenue = AdRevenue(ad.revenue, "USD")))
            }
            else -> {
                owner as AppOpenManager
                owner.adListener.onAdRevenue(ad.toAd().copy(revenue = AdRevenue(ad.revenue, "USD")))
            }
        }
    }
}
