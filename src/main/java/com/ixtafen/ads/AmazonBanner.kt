/*
 * Fetches an Amazon bid for one banner slot and then triggers the MAX banner load, so the Amazon
 * request always comes before the banner's own load.
 */
package com.ixtafen.ads

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat

internal class AmazonBanner(slotId: String, isLearder: Boolean) {
    /**
     * Leaderboard slots use the MAX leader dimensions; all others use the standard banner size.
     */
    private val size = if (isLearder) {
        MaxAdFormat.LEADER
    } else {
        MaxAdFormat.BANNER
    }.size.run {
        DTBAdSize(width, height, slotId)
    }
    fun loadAd(bannerAd: BannerAd) {
        val adFetch = DTBAdRequest()
        adFetch.setSizes(
            size
        )
        // Both callbacks attach the outcome to bannerAd.impl under separate keys and then call
        // loadAd, so the banner loads whether the bid succeeds or fails; with a null impl nothing
        // loads.
        adFetch.loadAd(object : DTBAdCallback {
            override fun onFailure(adError: AdError) {
                bannerAd.impl?.let {
                    safeRun {
                        it.setLocalExtraParameter("amazon_ad_error", adError)
                        it.loadAd()
                    }
                }
            }

            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                bannerAd.impl?.let {
                    safeRun {
                        it.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                        it.loadAd()
                    }
                }
            }
        })
    }
}
