/*
 * Loads one MAX native ad at a time and reports each request, load, failure and click to the
 * wrapped listener. A failed load retries after an exponential back-off, and a successful load
 * resets the exponent and keeps the ad in loadedAd until show renders it. Showing with no loaded
 * ad starts a load and reports FAIL. removeAdView clears loadedAd so that the next load call can
 * fetch again.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.WrapAdListener
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * MAX native ad: one ad loaded ahead, rendered into a full-screen layer of the activity's decor
 * view; hiding drops the shown ad.
 */
internal class NativeAd2(
    val activity: Activity,
    adUnitId: String,
    listener: WrapAdListener
) : BaseAd(activity, adUnitId, listener), AdRevenueHost {
    override val listener: AdListener = listener
    override val context: Context get() = activity
    /**
     * Created by the first render and attached to the decor view once; later renders reuse it.
     */
    override var container: FrameLayout? = null
    override var nativeAdView: MaxNativeAdView? = null
    override val renderer = MaxNativeAdLoader(adUnitId, activity)
    private val ad = Ad(AdType.NATIVE, "applovinMax", adUnitId)
    /**
     * Exponent for the next back-off; each failure increments it and a successful load resets it.
     */
    private var retryCount = initialRetryExponent
    /**
     * True from load until the loaded or failed callback, so overlapping requests are not started.
     */
    private var loading = false
    /**
     * While it is non-null, load returns at once; only removeAdView clears it.
     */
    var loadedAd: MaxAd? = null

    init {
        renderer.setRevenueListener(AdRevenueListener(this))
        renderer.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(view: MaxNativeAdView?, maxAd: MaxAd) {
                loading = false
                retryCount = initialRetryExponent
                loadedAd = maxAd
                this@NativeAd2.listener.onAdLoaded(maxAd.toAd())
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                loading = false
                // Same back-off as the other formats: 2^n s (n from 2 up to 7) times the error's
                // factor, plus up to 2 s.
                val delay = TimeUnit.SECONDS.toMillis(2.0.pow(min(maxRetryExponent, retryCount++)).toLong()) *
                        retryDelayFactor(error) + (Math.random() * 2000).toLong()
                // The retry goes through load, so it is skipped if by then an ad is held or
                // another load is running.
                handler.postDelayed({ load() }, delay)
                this@NativeAd2.listener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onNativeAdClicked(maxAd: MaxAd) {
                this@NativeAd2.listener.onAdClicked(maxAd.toAd())
            }
        })
    }

    /**
     * Starts a load unless one is running or an ad is waiting to be shown.
     */
    fun load() {
        if (loading || loadedAd != null) return
        loading = true
        listener.onAdRequest(ad)
        renderer.loadAd()
    }

    override fun show(onResult: ((AdResult) -> Unit)?) {
        val maxAd = loadedAd
        if (maxAd == null) {
            load()
            // The failure is reported at once; the load started here never calls onResult.
            onResult?.invoke(AdResult.FAIL)
            return
        }
        // Rendering is posted to the UI thread while COMPLETE is reported right away, so onResult
        // can run before the ad is drawn.
        activity.runOnUiThread { render(NativeAdParams(true, 0), maxAd) }
        onResult?.invoke(AdResult.COMPLETE)
    }

    /**
     * Puts the ad on screen, creating the layer that holds it on first use.
     */
    fun render(params: NativeAdParams, maxAd: MaxAd) {
        if (container == null) {
            container = FrameLayout(activity).also {
                (activity.window.decorView as ViewGroup).addView(
                    it,
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
            }
        }
        androidx.media3.common.util.f_2(5, this, params, maxAd).run()
    }

    /**
     * Takes the shown ad off screen; the next show needs a new ad.
     */
    fun removeAdView() {
        // Detached from whatever parent holds it; the container stays in the decor view but is
        // hidden.
        nativeAdView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        nativeAdView = null
        container?.visibility = View.GONE
        loadedAd = null
    }
}
