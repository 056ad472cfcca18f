/*
 * Passes every ad event on to the wrapped listener and, on revenue, also logs a Firebase
 * ad_impression event with the AppLovin network, format, unit and value in USD.
 */
package com.ixtafen.ads

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class ARORevenueWrapAdListener(
    adListener: AdListener,
    private val firebaseTracker: FirebaseAnalytics
) : WrapAdListener(adListener) {

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        // The raw info must be a MaxAd and revenue must be set, or the cast or !! throws.
        val rawInfo = ad.rawInfo as MaxAd
        val b = Bundle().apply {
            putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin")
            putString(FirebaseAnalytics.Param.AD_SOURCE, rawInfo.networkName)
            putString(FirebaseAnalytics.Param.AD_FORMAT, rawInfo.format.displayName)
            putString(FirebaseAnalytics.Param.AD_UNIT_NAME, rawInfo.adUnitId)
            putDouble(FirebaseAnalytics.Param.VALUE, ad.revenue!!.value)
            putString(FirebaseAnalytics.Param.CURRENCY, "USD")
        }
        log("aro value:" + ad.revenue!!.value)

        firebaseTracker.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, b)
    }
}
