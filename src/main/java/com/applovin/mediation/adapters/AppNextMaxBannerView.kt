/*
 * Wraps an AppNext banner view so that a MAX mediation adapter can load it and receive its events.
 * startMediation sets the banner size and creative type and installs one BannerListener. That
 * listener forwards AppNext impression, click, load and error callbacks to the given
 * MaxAdViewAdapterListener, and then the load starts. destroyAdapter detaches that listener before
 * destroying the view. getBannerAdapter creates an AppnextMaxBannerAdapter bound to this view on
 * first use and caches it.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerSize
import com.appnext.banners.BannerView
import com.appnext.banners.BaseBannerAdapter
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import kotlin.jvm.JvmOverloads

class AppNextMaxBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BannerView(context, attrs, defStyleAttr) {

    /**
     * The adapter is created on the first call only, and init(this) runs before it is stored, so
     * every later call returns that same cached instance.
     */
    override fun getBannerAdapter(): BaseBannerAdapter {
        if (this.bannerAdapter == null) {
            val bannerAdapter = AppnextMaxBannerAdapter()
            bannerAdapter.init(this)
            this.bannerAdapter = bannerAdapter
        }
        return this.bannerAdapter!!
    }

    fun startMediation(maxAdapterResponseParameters: MaxAdapterResponseParameters, maxAdFormat: MaxAdFormat?, activity: Activity?, maxAdViewAdapterListener: MaxAdViewAdapterListener) {

        // Size, request settings and listener are all set before loadAd, so callbacks produced by
        // this load already reach the MAX listener.
        setBannerSize(BannerSize.BANNER)
        val bannerAdRequest = BannerAdRequest()
        bannerAdRequest.setCreativeType("static")
        // Each override calls super first, then forwards the event to MAX.
        setBannerListener(object : BannerListener() {
            override fun adImpression() {
                super.adImpression()
                maxAdViewAdapterListener.onAdViewAdDisplayed()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                maxAdViewAdapterListener.onAdViewAdClicked()
            }

            override fun onAdLoaded(bannerId: String?, creativeType: AppnextAdCreativeType?) {
                super.onAdLoaded(bannerId, creativeType)
                // Hands this view itself to MAX as the ad view to display.
                maxAdViewAdapterListener.onAdViewAdLoaded(this@AppNextMaxBannerView)
            }

            override fun onError(error: AppnextError?) {
                super.onError(error)
                // The AppNext error text is mapped to a MAX error code. A null error or an unknown
                // message falls to UNSPECIFIED. Failures are reported as load failures.
                when (error?.errorMessage) {
                    "No Ads" -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL)
                    "Internal error" -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.INTERNAL_ERROR)
                    "Timeout" -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.TIMEOUT)
                    "Connection Error" -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NO_CONNECTION)
                    "No market installed on the device" -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.UNSPECIFIED)
                    else -> maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.UNSPECIFIED)
                }
            }
        })
        loadAd(bannerAdRequest)

    }

    /**
     * Clears the listener installed by startMediation before the view is destroyed.
     */
    fun destroyAdapter() {
        setBannerListener(null)
        this.destroy()
    }

    /**
     * Each touch event is first passed to DetectTouchUtils under the "com.applovin" tag. The
     * result then comes only from the normal dispatch.
     */
    override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
        DetectTouchUtils.viewOnTouch("com.applovin", this, me)
        return super.dispatchTouchEvent(me)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (1 == 0) {
            setMeasuredDimension(0, 0)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
