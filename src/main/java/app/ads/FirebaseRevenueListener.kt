/*
 * Lets the wrapped listener handle a revenue event first, then logs it to Firebase Analytics as an
 * ad_impression event. The event bundle holds the AppLovin network, ad format, unit id and the
 * value in USD.
 */
package app.ads

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseRevenueListener(listener: WrapAdListener, private val analytics: FirebaseAnalytics) : WrapAdListener(listener) {
    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)

        val maxAd = ad.rawInfo as MaxAd
        val params = Bundle().apply {
            putString("ad_platform", "appLovin")
            putString("ad_source", maxAd.networkName)
            putString("ad_format", maxAd.format.displayName)
            putString("ad_unit_name", maxAd.adUnitId)
            // Requires ad.revenue to be non-null; a null value throws NullPointerException here,
            // before anything is logged.
            putDouble("value", ad.revenue!!.value)
            putString("currency", "USD")
        }
        SdkX.logInfo("aro value:" + ad.revenue!!.value)

        analytics.logEvent("ad_impression", params)
    }
}
