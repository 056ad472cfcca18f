/*
 * Wraps an AppLovin MAX interstitial behind the BaseAd contract and reports its events to an
 * AdListener. The MAX object is built once with revenue, request and display listeners. loadAd
 * hands loading to networkExecutor. show stores the caller's callback in oneshotCallback before
 * asking MAX to display, and InterstitialAdListener then answers that callback.
 */
package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType

open class InterstitialAd(
    private val activity: Activity,
    adUnitId: String,
    internal val listener: AdListener,
): BaseAd(activity, adUnitId, listener){
    internal val ad = Ad(AdType.INTERSTITIAL, "applovinMax", adUnitId)

    private val impl: MaxInterstitialAd =
        MaxInterstitialAd(adUnitId, activity).apply {
        // Revenue is reported with the amount MAX gives and the currency fixed as "USD".
        setRevenueListener { maxAd -> listener.onAdRevenue(maxAd.toAd() .copy(revenue = AdRevenue(maxAd.revenue, "USD")))}
        // The request listener's argument replaces adUnitId in a copy of the ad template, so the
        // template itself never changes.
        setRequestListener { listener.onAdRequest(ad.copy(adUnitId = it)) }
        setListener(InterstitialAdListener(this@InterstitialAd, this@apply))
    }

    override fun isLoaded(): Boolean = impl.isReady

    override fun loadAd() {
        networkExecutor.execute { impl.loadAd() }
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isLoaded()) {
            // The callback is kept only when a show really starts; InterstitialAdListener answers
            // it later through sendResult.
            oneshotCallback = callback
            impl.showAd()
        } else {
            // With nothing ready the caller gets FAIL at once, and no load is started here.
            callback?.invoke(AdResult.FAIL)
        }
    }

}
