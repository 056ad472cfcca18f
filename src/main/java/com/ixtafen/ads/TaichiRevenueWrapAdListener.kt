/*
 * Accumulates ad revenue across launches and logs a Firebase event once the running total passes a
 * threshold. Each revenue callback first goes to the wrapped listener. Its value is then added to
 * a float total kept under prefKey, and the total is written back after every callback.
 */
package com.ixtafen.ads

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

internal class TaichiRevenueWrapAdListener(
        adListener: AdListener,
        context: Context,
        private val firebaseTracker: FirebaseAnalytics,
        private val prefKey: String,
        private val eventKey: String,
        private val threshold: Float) : WrapAdListener(adListener) {
    private val prefs = context.getSharedPreferences(".taichi", Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor? = prefs.edit()

    /**
     * The total is 0 when nothing has been saved yet.
     */
    private var total = prefs.getFloat(prefKey, 0f)

    private fun track(revenue: AdRevenue) {
        total += revenue.value.toFloat()
        // The comparison is strictly greater. With a threshold of 0.01, totals of 0.006 then 0.012
        // log 0.012 and reset to 0.
        if(total > threshold) {
            log("taichi event:$eventKey value:$total")
            val bundle = Bundle()
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, total.toDouble())
            // Only the latest revenue's currency is sent, even though the total may include
            // earlier amounts.
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, revenue.currencyCode)
            firebaseTracker.logEvent(eventKey, bundle)
            total = 0f
        }
        editor?.putFloat(prefKey, total)
        editor?.apply()
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        // Ads without revenue still reach the wrapped listener but leave the total unchanged.
        val revenue = ad.revenue ?: return
        track(revenue)
    }
}
