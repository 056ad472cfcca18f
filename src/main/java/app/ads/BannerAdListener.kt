/*
 * Forwards MAX banner callbacks to the banner's AdListener and schedules reloads with exponential
 * backoff after load or display failures. retryCount starts at initialRetryExponent, grows with
 * each failure and resets on a successful load.
 */
package app.ads

import android.os.Handler
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * MAX Banner 广告监听器，处理自动重试逻辑
 */
internal class BannerAdListener(
    private val bannerAd: BannerAd2,
    private val handler: Handler
) : MaxAdViewAdListener {

    private var retryCount = bannerAd.initialRetryExponent

    private fun scheduleReload(error: MaxError) {
        // Post-increment uses the current count. With exponents 2 and 7, the first failure waits 4
        // s times the error factor plus up to 2 s of jitter, and later failures are capped at 128
        // s times the factor.
        val exponent = min(bannerAd.maxRetryExponent, retryCount++)
        val delayMs = (
            TimeUnit.SECONDS.toMillis(2.0.pow(exponent).toLong()) *
            retryDelayFactor(error)
        ) + (Math.random() * 2000).toLong()

        // Only one reload stays pending, and a new failure replaces the previous one.
        bannerAd.retryTask?.let { handler.removeCallbacks(it) }
        val task = Runnable { bannerAd.loadAd() }
        handler.postDelayed(task, delayMs)
        bannerAd.retryTask = task
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        retryCount = bannerAd.initialRetryExponent
        bannerAd.loaded = true
        bannerAd.listener.onAdLoaded(maxAd.toAd())
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        scheduleReload(error)
        val errMsg = "errCode:${error.code} msg:${error.message}"
        bannerAd.listener.onAdFailedToLoad(bannerAd.ad, Exception(errMsg))
    }

    override fun onAdDisplayed(maxAd: MaxAd) {}

    override fun onAdHidden(maxAd: MaxAd) {
        // Re-showing is posted to the main-looper handler rather than run inside the SDK callback.
        handler.post { bannerAd.show(null) }
        bannerAd.listener.onAdClosed(maxAd.toAd())
    }

    override fun onAdClicked(maxAd: MaxAd) {
        bannerAd.listener.onAdClicked(maxAd.toAd())
    }

    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
        scheduleReload(error)
        val errMsg = "errCode:${error.code} msg:${error.message}"
        bannerAd.listener.onAdFailedToShow(bannerAd.ad, Exception(errMsg))
    }

    override fun onAdExpanded(ad: MaxAd) {}

    override fun onAdCollapsed(ad: MaxAd) {}
}
