/*
 * Runnable whose only handled task, 0, shows the startup splash unless SPLASH is disabled,
 * preferring the AppOpenManager over the fallback SplashAd; other ids do nothing.
 */
package app.ads

import com.ixtafen.sdkx.AdType

/**
 * Runs one startup step chosen by taskId: 0 shows the splash at the end of the launch flow.
 */
class DelayedTask(private val taskId:Int):Runnable {
    override fun run() {
        when(taskId) {
            0 -> {
                if (!AdsManager.disabledTypes.contains(AdType.SPLASH)) {
                    val splashAd = AdsManager.splashAd
                    val splashFallbackAd = AdsManager.splashFallbackAd
                    if (splashAd != null) {
                        if (splashAd.appOpenAd.isReady) {
                            splashAd.show(null)
                        } else {
                            // When the ad is not ready yet, one retry is posted on the ad's own
                            // handler after 3000 ms; that show call does not recheck readiness and
                            // passes no callback.
                            splashAd.handler.postDelayed({ splashAd.show(null) }, 3000L)
                        }
                    } else if (splashFallbackAd != null) {
                        if (splashFallbackAd.isAvailable()) {
                            splashFallbackAd.show(null)
                        } else {
                            splashFallbackAd.handler.postDelayed({ splashFallbackAd.show(null) }, 3000L)
                        }
                    }
                }
            }
        }
    }
}
