/*
 * Manages an AppLovin MAX app-open ad that is shown when the whole process comes back to the
 * foreground. The constructor builds the MAX object, starts the first load and registers with
 * ProcessLifecycleOwner. ON_STOP arms shouldShowSplashAd, and the next ON_START shows the ad if
 * one is ready. isLoading blocks overlapping loads: it is cleared by each load, hide, load-failure
 * and display-failure callback, and the hide and load-failure callbacks then start the next load.
 */
package com.ixtafen.ads

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType

internal class MaxSplashAd(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener,
) : BaseAd(activity, adUnitId, listener), LifecycleEventObserver {

    private var shouldShowSplashAd = false
    private val ad = Ad(AdType.SPLASH, "applovinMax", adUnitId)
    private lateinit var impl: MaxAppOpenAd
    /**
     * This starts true because init calls impl.loadAd directly, so any loadAd before MAX's first
     * answer returns early.
     */
    private var isLoading = true

    override fun isLoaded(): Boolean = impl.isReady()

    override fun loadAd() {
        if (isLoading) {
            return
        }
        impl.loadAd()
        isLoading = true
    }

    init {
        impl =
            MaxAppOpenAd(adUnitId, activity.applicationContext).apply {
                setRevenueListener { maxAd -> listener.onAdRevenue(maxAd.toAd() .copy(revenue = AdRevenue(maxAd.revenue, "USD"))) }
                setRequestListener { listener.onAdRequest(ad.copy(adUnitId = it)) }
                setListener(object : MaxAdListener {
                    override fun onAdLoaded(maxAd: MaxAd) {
                        isLoading = false
                    }

                    override fun onAdDisplayed(maxAd: MaxAd) {
                        listener.onAdShown(maxAd.toAd())
                    }

                    override fun onAdHidden(maxAd: MaxAd) {
                        listener.onAdClosed(maxAd.toAd())
                        // isLoading must be cleared first, or the loadAd on the next line would
                        // return without requesting.
                        isLoading = false
                        loadAd()
                    }

                    override fun onAdLoadFailed(msg: String, error: MaxError) {
                        listener.onAdFailedToLoad(
                            ad,
                            Exception("errCode:${error.code} msg:${error.message}")
                        )
                        isLoading = false
                        // A failed load is retried at once, with no delay between attempts.
                        loadAd()
                    }

                    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                        listener.onAdFailedToShow(ad, Exception("errCode:${error.code} msg:${error.message}"))
                        isLoading = false
                    }

                    override fun onAdClicked(maxAd: MaxAd) {
                        listener.onAdClicked(maxAd.toAd())
                    }
                })
            }
            impl.loadAd()
            // The process lifecycle is observed, not the activity's, so ON_STOP and ON_START mean
            // the app as a whole left and came back.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            if (shouldShowSplashAd) {
                show()
            }
            // The flag is cleared on every start, so a single stop arms at most one show attempt.
            shouldShowSplashAd = false

        } else if (event == Lifecycle.Event.ON_STOP) {
            shouldShowSplashAd = true
        }
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (!isLoaded()) {
            callback?.invoke(AdResult.FAIL)
            loadAd()
            return
        }
        // COMPLETE is reported as soon as the display is handed off, before MAX displays or hides
        // the ad.
        callback?.invoke(AdResult.COMPLETE)
        // showAd is posted to the activity's UI thread, whatever thread show runs on.
        activity.runOnUiThread { impl.showAd() }
    }

    fun showDelay(delayMillis: Long) {
        handler.postDelayed({
            // Readiness is checked again when the delay ends. If nothing is ready, this does
            // nothing and, unlike show, starts no load.
            if (isLoaded()) show()
        }, delayMillis)
    }
}
