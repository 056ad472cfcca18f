package com.ixtafen.ads

import android.app.Activity
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class SplashAd(private val activity: Activity, adUnitId: String,
               internal val listener: AdListener): BaseAd(activity, adUnitId, listener){
    internal val ad = Ad(AdType.SPLASH, "admob", adUnitId)
    private var appOpenAd: AppOpenAd? = null

    /** Keep track of if an ad is loading and therefore shouldn't be requested again. */
    private var isLoadingAd = false

    /** Keep track of if an ad is showing, and therefore app open ads shouldn't be shown again. */
    var isShowingAd = false

    /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
    private var loadTime: Long = 0

    /** Check if ad exists and can be shown.  */
    private val isAdAvailable: Boolean
        get() = appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)

    /**
     * A loaded ad counts as loaded only for four hours after loading, because isAdAvailable also
     * checks the load time.
     */
    override fun isLoaded(): Boolean = isAdAvailable

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // loadTime starts at 0, so before any load the difference is the whole epoch time and the
        // check fails unless appOpenAd is set.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }


    override fun loadAd() {
        // Skips a second request while one is pending or a fresh ad is held.
        if (isLoadingAd || isAdAvailable) return
        isLoadingAd = true
        val request = AdRequest.Builder().build()

        AppOpenAd.load(
            activity, ad.adUnitId, request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param openAd the loaded app open ad.
                 */
                override fun onAdLoaded(openAd: AppOpenAd) {
                    appOpenAd = openAd
                    isLoadingAd = false
                    loadTime = Date().time
                    listener.onAdLoaded(this@SplashAd.ad)
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                    listener.onAdFailedToLoad(ad,
                        Exception("code:${loadAdError.code} msg:${loadAdError.message}"))

                }
            })
    }

    /**
     * The callback gets COMPLETE as soon as showing is scheduled, before the ad is actually
     * displayed or dismissed.
     */
    override fun show(function: ((AdResult) -> Unit)?) {
        if (isShowingAd) {
            function?.invoke(AdResult.FAIL)
            return
        }

        if (!isAdAvailable) {
            loadAd()
            // A missing or expired ad starts a new load and reports FAIL right away; the new ad is
            // not shown by this call.
            function?.invoke(AdResult.FAIL)
            return
        }

        function?.invoke(AdResult.COMPLETE)
        // Showing must run on the UI thread because the ad attaches to the activity.
        activity.runOnUiThread { showAd(this) }
    }

    fun showDelay(time: Long) {
        handler.postDelayed({
            // A delayed call does nothing if no fresh ad is held by then.
            showDelayed(this)
        }, time)
    }

    companion object {
        private fun showDelayed(splashAd: SplashAd) {
            if (!splashAd.isLoaded) return
            splashAd.show()
        }

        /**
         * Shows the loaded ad.
         */
        private fun showAd(splashAd: SplashAd) {

            // Set the content callback.
            splashAd.appOpenAd!!.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    // Dismissal drops the used ad and starts loading the next one, since an app
                    // open ad is shown once.
                    override fun onAdDismissedFullScreenContent() {
                        // Clear the reference and preload the next app open ad.
                        splashAd.appOpenAd = null
                        splashAd.isShowingAd = false
                        splashAd.loadAd()
                        splashAd.listener.onAdClosed(splashAd.ad)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when fullscreen content failed to show.
                        // Clear the reference and preload the next app open ad.
                        splashAd.appOpenAd = null
                        splashAd.isShowingAd = false
                        splashAd.loadAd()

                        splashAd.listener.onAdFailedToShow(splashAd.ad,
                            Exception("errCode:${adError.code} msg:${adError.message}"))
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        splashAd.listener.onAdShown(splashAd.ad)
                    }
                }
            // Set before show so a second show call during display reports FAIL.
            splashAd.isShowingAd = true
            splashAd.appOpenAd!!.show(splashAd.activity)
        }

    }
}
