/*
 * Wraps one AppLovin MAX rewarded ad unit: it builds the MaxRewardedAd, attaches the revenue,
 * request and event listeners, and shows the ad on demand. The show callback is kept in callback;
 * MaxRewardedListener invokes it and clears it when the ad is hidden or fails to display.
 */
package app.ads

import android.app.Activity
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.WrapAdListener

class MaxRewardedAdWrapper(
    private val activity: Activity, adUnitId: String, listener: WrapAdListener
) : BaseAd(activity, adUnitId, listener) {
    val adListener: AdListener = listener
    val adData: Ad = Ad(AdType.VIDEO, "applovinMax", adUnitId)
    val rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity).apply {
        setRevenueListener(MaxRevenueForwarder(this@MaxRewardedAdWrapper))
        // Requests are reported with the fixed adData, because no MaxAd exists yet at request
        // time.
        setRequestListener { adListener.onAdRequest(adData) }
        setListener(MaxRewardedListener(this@MaxRewardedAdWrapper, this))
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        // With no ad loaded, the caller gets FAIL at once and the stored callback is left as it
        // was.
        if (rewardedAd.isReady) {
            this.callback = callback
            rewardedAd.showAd()
        } else {
            callback?.invoke(AdResult.FAIL)
        }

    }

}
