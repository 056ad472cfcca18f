/*
 * Handles the MAX rewarded ad's events for a MaxRewardedAdWrapper and forwards each one to the
 * wrapper's adListener. It reloads after the ad is hidden and retries failed loads and displays
 * with a growing delay. It also turns each show into one AdResult for the stored callback.
 * rewarded is set by onUserRewarded, then read and reset when the show ends.
 */
package app.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.sdkx.AdResult
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class MaxRewardedListener(
    private val owner: MaxRewardedAdWrapper,
    private val rewardedAd: MaxRewardedAd
) : MaxRewardedAdListener {

    /**
     * Exponent for the next retry delay; it resets to the wrapper's initial value on each
     * successful load.
     */
    private var retryCount = owner.initialRetryExponent
    private var rewarded = false

    override fun onAdClicked(ad: MaxAd) {
        owner.adListener.onAdClicked(ad.toAd())
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        scheduleRetry(error)
        val s= "errCode:${error.code} msg:${error.message}"
        owner.adListener.onAdFailedToShow(owner.adData, Exception(s))
        // The ad was not shown; clearing the callback makes it fire at most once per show.
        owner.callback?.invoke(AdResult.FAIL)
        owner.callback = null
        rewarded = false
    }

    override fun onAdDisplayed(ad: MaxAd) {
        owner.adListener.onAdShown(ad.toAd())
    }

    override fun onAdHidden(ad: MaxAd) {
        // Posting loadAd through the handler starts loading the next ad once the current one is
        // closed.
        owner.handler.post(rewardedAd::loadAd)
        owner.adListener.onAdClosed(ad.toAd())
        // REWARD only if onUserRewarded ran during this show; otherwise the show counts as
        // COMPLETE.
        owner.callback?.invoke(if (rewarded) AdResult.REWARD else AdResult.COMPLETE)
        owner.callback = null
        rewarded = false
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        scheduleRetry(error)
        val s= "errCode:${error.code} msg:${error.message}"
        owner.adListener.onAdFailedToLoad(owner.adData, Exception(s))
    }

    override fun onAdLoaded(ad: MaxAd) {
        retryCount = owner.initialRetryExponent
        owner.adListener.onAdLoaded(ad.toAd())
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        owner.adListener.onAdRewarded(ad.toAd())
        rewarded = true
    }

    private fun scheduleRetry(error: MaxError) {
        // The delay is 2^min(maxRetryExponent, retryCount) seconds, times the factor from
        // retryDelayFactor, plus 0 to 1999 ms of random jitter. For example, an exponent of 3 and
        // a factor of 1 give 8000 ms plus jitter. retryCount is read first, then incremented.
        val retryDelay = TimeUnit.SECONDS.toMillis(
            2.0.pow(min(owner.maxRetryExponent, retryCount++)).toLong()
        ) * retryDelayFactor(error) + (Math.random() * 2000).toLong()
        owner.handler.postDelayed({ rewardedAd.loadAd() }, retryDelay)
    }
}
