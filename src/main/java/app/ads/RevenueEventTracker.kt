/*
 * Wraps a listener and, on each revenue report, adds the amount to a running total kept in
 * SharedPreferences under prefKey; once the total exceeds threshold it logs eventKey to Firebase
 * Analytics with that total and the report's currency, then restarts from zero.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class RevenueEventTracker(
    listener: WrapAdListener,
    context: Context,
    private val analytics: FirebaseAnalytics,
    private val prefKey: String,
    private val eventKey: String,
    private val threshold: Float
) : WrapAdListener(listener) {
    private var editor: SharedPreferences.Editor?
    private var accumulatedValue: Float = 0f

    init {
        val sharedPreferences = context.getSharedPreferences(".taichi", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
        // Restores the partial total, so progress toward threshold survives restarts.
        accumulatedValue = sharedPreferences.getFloat(prefKey, 0f)
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        ad.revenue?.let { revenue ->
            accumulatedValue += revenue.value.toFloat()
            // The test is strictly greater: with threshold 0.5, reports of 0.3 and 0.2 reach 0.5
            // and wait, and a further 0.1 gives 0.6 and fires.
            if (accumulatedValue > threshold) {
                SdkX.logInfo("taichi event:" + eventKey + " value:" + accumulatedValue)
                val bundle = Bundle().apply {
                    putDouble("value", accumulatedValue.toDouble())
                    putString("currency", revenue.currencyCode)
                }
                analytics.logEvent(eventKey, bundle)
                accumulatedValue = 0f
            }
            editor?.putFloat(prefKey, accumulatedValue)
            editor?.apply()
        }
    }
}
