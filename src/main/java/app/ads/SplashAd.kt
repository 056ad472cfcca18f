/*
 * Loads and shows an AdMob app-open ad for one placement. show reports FAIL when an ad is already
 * on screen or no fresh ad exists, starting a load in the latter case. Otherwise it reports
 * COMPLETE at once and shows on the UI thread. A dismissal or show failure clears the ad and loads
 * the next, so each loaded ad is shown at most once.
 */
package app.ads

import android.app.Activity
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.WrapAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

/**
 * AppOpen 开屏广告实现
 */
internal class SplashAd(
    private val activity: Activity,
    placementId: String,
    private val listener: WrapAdListener
) : BaseAd(activity, placementId, listener) {

    /**
     * Set on the UI thread when showing starts and cleared by the dismiss or failure callbacks;
     * while set, show fails.
     */
    private var showing = false
    /**
     * Prevents a second request while one is in flight.
     */
    private var loading = false
    private var appOpenAd: AppOpenAd? = null
    /**
     * Load time in epoch milliseconds, used by isAvailable for the age check.
     */
    private var loadedAt = 0L
    private val ad = Ad(AdType.SPLASH, "admob", placementId)

    override fun show(onResult: ((AdResult) -> Unit)?) {
        if (showing) {
            onResult?.invoke(AdResult.FAIL)
            return
        }
        if (!isAvailable()) {
            load()
            onResult?.invoke(AdResult.FAIL)
            return
        }

        // The real show outcome reaches the listener through the callbacks below.
        onResult?.invoke(AdResult.COMPLETE)

        activity.runOnUiThread {
            showing = true
            // The callback is attached before show so that dismissal and failure events are
            // captured.
            appOpenAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    appOpenAd = null
                    showing = false
                    load()
                    listener.onAdClosed(ad)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    appOpenAd = null
                    showing = false
                    load()
                    listener.onAdFailedToShow(
                        ad,
                        Exception("errCode:${adError.code} msg:${adError.message}")
                    )
                }

                override fun onAdShowedFullScreenContent() {
                    listener.onAdShown(ad)
                }
            }
            appOpenAd?.show(activity)
        }
    }

    internal fun isAvailable(): Boolean {
        // 4 h = 4 × 60 × 60 × 1000 = 14,400,000 ms; an older ad counts as unavailable.
        val maxAgeMillis = 4 * 60 * 60 * 1000L
        return appOpenAd != null && (Date().time - loadedAt) < maxAgeMillis
    }

    internal fun load() {
        // Skips the load when one is in flight or a fresh ad is already held.
        if (loading || isAvailable()) return
        loading = true
        val adRequest = AdRequest.Builder().build()
        AppOpenAd.load(activity, ad.adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object: AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                loading = false
                listener.onAdFailedToLoad(ad, Exception("code:${loadAdError.code} msg:${loadAdError.message}"))
            }

            override fun onAdLoaded(openAd: AppOpenAd) {
                appOpenAd = openAd
                loading = false
                loadedAt = Date().time
                listener.onAdLoaded(ad)
            }
        })
    }
}
