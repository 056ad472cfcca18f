package app.ads

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseRevenueListener(listener: WrapAdListener, private val analytics: FirebaseAnalytics) : WrapAdListener(listener) {
    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)

        // Every ad here must come from AppLovin MAX. Any other rawInfo throws ClassCastException.
        val ad1 = ad.rawInfo as MaxAd
        val revenue1 = Bundle().apply {
            putString("ad_platform", "appLovin")
            putString("ad_source", ad1.networkName)
            putString("ad_format", ad1.format.displayName)
            putString("ad_unit_name", ad1.adUnitId)
            // Revenue must be set. A null value throws before anything is logged. The currency is
            // always USD.
            putDouble("value", ad.revenue!!.value)
            putString("currency", "USD")
        }
        SdkX.logInfo("aro value:" + ad.revenue!!.value)

        analytics.logEvent("ad_impression", revenue1)
    }
}
