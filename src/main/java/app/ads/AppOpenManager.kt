/*
 * Shows an AppLovin MAX app-open ad on request, and again whenever the whole app returns to the
 * foreground. Init wires the revenue, request and ad listeners before the first load and observes
 * the process lifecycle. AppOpenListener then drives needsReload, which show() reads so that it
 * starts a load only when none is pending.
 */
package app.ads

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.WrapAdListener

class AppOpenManager(activity: Activity, adUnitId: String, listener: WrapAdListener) :
    BaseAd(activity, adUnitId, listener), LifecycleEventObserver {

    val hostActivity = activity
    val adListener: AdListener = listener
    val adInfo = Ad(AdType.SPLASH, "applovinMax", adUnitId)
    lateinit var appOpenAd: MaxAppOpenAd
    /**
     * True while a load is expected to be in flight. It starts as true because init issues the
     * first load.
     */
    var needsReload = true
    var wasStopped = false

    init {
        val appOpenAd = MaxAppOpenAd(adUnitId, activity.applicationContext)
        appOpenAd.setRevenueListener(RevenueListener(this, 1))
        appOpenAd.setRequestListener { adListener.onAdRequest(adInfo.copy(adUnitId = it)) }
        appOpenAd.setListener(AppOpenListener(this, appOpenAd))
        appOpenAd.loadAd()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        this.appOpenAd = appOpenAd
    }

    override fun show(onResult: ((AdResult) -> Unit)?) {
        if (!appOpenAd.isReady) {
            onResult?.invoke(AdResult.FAIL)
            if (!needsReload) {
                appOpenAd.loadAd()
                needsReload = true
            }
            return
        }
        // COMPLETE is reported before showAd runs on the UI thread, so it means the display was
        // requested, not that the ad appeared.
        onResult?.invoke(AdResult.COMPLETE)
        hostActivity.runOnUiThread { appOpenAd.showAd() }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // Only a start that follows a stop auto-shows the ad, since the first ON_START
                // after launch finds wasStopped false. After the app goes to the background and
                // returns, show(null) runs unless skipNextAutoShow was set; that flag is used up
                // after one skip.
                if (wasStopped) {
                    if (SdkX.skipNextAutoShow) {
                        SdkX.skipNextAutoShow = false
                    } else {
                        show(null)
                    }
                }
                wasStopped = false
            }
            Lifecycle.Event.ON_STOP -> wasStopped = true
            else -> {}
        }
    }
}
