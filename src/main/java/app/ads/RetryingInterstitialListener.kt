/*
 * Relays MAX interstitial events to the adapter's listener and stored callback, and reloads the
 * ad, either right after it is hidden or after an exponential backoff when loading or showing
 * fails. retryCount holds the backoff exponent and returns to the adapter's initial value on each
 * successful load.
 */
package app.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.sdkx.AdResult

import java.util.concurrent.TimeUnit
import kotlin.math.pow

internal class RetryingInterstitialListener(
    private val wrapper: MaxInterstitialAdapter,
    private val ad: MaxInterstitialAd
) : MaxAdListener {

    private var retryCount = wrapper.initialRetryExponent

    private fun scheduleRetry(error: MaxError) {
        // Delay is 2^min(maxRetryExponent, retryCount) seconds times the error factor plus up to 2
        // s of jitter; for example, retryCount 3 with factor 2 gives 16 s plus jitter, and
        // retryCount keeps growing past the cap.
        val delay = TimeUnit.SECONDS.toMillis(
            2.0.pow(
                Math.min(
                    wrapper.maxRetryExponent,
                    retryCount++
                )
            ).toLong()
        ) * retryDelayFactor(error) + (Math.random() * 2000).toLong()
        wrapper.handler.postDelayed(
            { ad.loadAd() },
            delay
        )
    }

    override fun onAdClicked(maxAd: MaxAd) {
        wrapper.adListener.onAdClicked(toAd(maxAd))
    }

    /**
     * A display failure also reloads, and tells the caller's callback FAIL before dropping it.
     */
    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
        scheduleRetry(error)
        wrapper.adListener.onAdFailedToShow(
            wrapper.adInfo,
            Exception("errCode:" + error.code + " msg:" + error.message)
        )
        wrapper.callback?.invoke(AdResult.FAIL)
        // Clearing the callback after invoking it makes each show's callback fire at most once.
        wrapper.callback = null
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        wrapper.adListener.onAdShown(toAd(maxAd))
    }

    override fun onAdHidden(maxAd: MaxAd) {
        // The next ad is requested as soon as one closes, via the adapter's handler.
        wrapper.handler.post {
            ad.loadAd()
        }
        wrapper.adListener.onAdClosed(toAd(maxAd))
        wrapper.callback?.invoke(AdResult.COMPLETE)
        wrapper.callback = null
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        scheduleRetry(error)
        wrapper.adListener.onAdFailedToLoad(
            wrapper.adInfo,
            Exception("errCode:" + error.code + " msg:" + error.message)
        )
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        retryCount = wrapper.initialRetryExponent
        wrapper.adListener.onAdLoaded(toAd(maxAd))
    }
}
