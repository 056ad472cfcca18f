/*
 * Turns MAX interstitial callbacks into AdListener calls and keeps the ad reloading. A failed load
 * or a failed display schedules a retry through reload, with a delay that grows each time. A
 * successful load resets the retry counter. Closing the ad queues a fresh load and reports
 * COMPLETE through the owner's sendResult.
 */
package com.ixtafen.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.sdkx.AdResult
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

internal class InterstitialAdListener(
    private val owner: InterstitialAd,
    private val target: MaxInterstitialAd
) : MaxAdListener {
    /**
     * Exponent for the backoff: it starts at owner.initRetryCount, rises by one on each reload and
     * is reset on each successful load.
     */
    var retryAttempt = owner.initRetryCount

    override fun onAdLoaded(maxAd: MaxAd) {
        retryAttempt = owner.initRetryCount
        owner.listener.onAdLoaded(maxAd.toAd())
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        reload(error)
        owner.listener.onAdFailedToLoad(owner.ad, Exception("errCode:${error.code} msg:${error.message}"))
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        owner.listener.onAdShown(maxAd.toAd())
    }

    override fun onAdClicked(maxAd: MaxAd) {
        owner.listener.onAdClicked(maxAd.toAd())
    }

    override fun onAdHidden(maxAd: MaxAd) {
        // The next load is queued on the owner's handler at once, so another interstitial can be
        // ready for the next show.
        owner.handler.post { target.loadAd() }
        owner.listener.onAdClosed(maxAd.toAd())
        owner.sendResult(AdResult.COMPLETE)
    }

    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
        reload(error)
        owner.listener.onAdFailedToShow(owner.ad, Exception("errCode:${error.code} msg:${error.message}"))
        // A failed display ends the show, so the pending callback is told FAIL and then cleared.
        owner.sendResult(AdResult.FAIL)
        owner.oneshotCallback = null
    }

    // Exponential backoff with a random jitter of up to two seconds
    fun reload(error: MaxError) {
        // The post-increment uses the current count, then raises it, and min caps the exponent at
        // maxRetryCount. For example, retryAttempt 3 under a cap of 6 gives 2^3 = 8 s = 8000 ms,
        // times delayFactor, plus 0 to 1999 ms of jitter.
        val delayMillis =
            TimeUnit.SECONDS.toMillis(
                2.0.pow(min(owner.maxRetryCount, retryAttempt++)).toLong()
            ) * error.delayFactor() + (Math.random() * 2 * 1000).toLong()
        owner.handler.postDelayed({ target.loadAd() }, delayMillis)
    }
}
