/*
 * Wraps a MAX interstitial as a BaseAd; the ad gets a revenue forwarder and a retrying listener
 * that both reach back into this adapter.
 */
package app.ads

import android.app.Activity

import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.WrapAdListener

open class MaxInterstitialAdapter(
    activity: Activity,
    adUnitId: String,
    listener: WrapAdListener
) : BaseAd(activity, adUnitId, listener) {

    val adActivity: Activity = activity

    val adListener: AdListener = listener

    val adInfo = Ad(AdType.INTERSTITIAL, "applovinMax", adUnitId)

    val interstitialAd = MaxInterstitialAd(adUnitId, activity).apply {
        setRevenueListener(MaxRevenueForwarder2(this@MaxInterstitialAdapter))
        setRequestListener { }
        setListener(RetryingInterstitialListener(this@MaxInterstitialAdapter, this@apply))
    }

    /**
     * The callback is stored for the listener to invoke on close or display failure; if no ad is
     * ready it gets FAIL at once and is not stored.
     */
    final override fun show(onResult: ((AdResult) -> Unit)?) {
        if (interstitialAd.isReady) {
            callback = onResult
            interstitialAd.showAd()
        } else {
            onResult?.invoke(AdResult.FAIL)
        }
    }
}
