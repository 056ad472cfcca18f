/*
 * Amazon bid callback for a banner: on either outcome it attaches the Amazon response or error to
 * the current MAX ad view under a local extra key, then starts the MAX load.
 */
package app.ads

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse

internal class BannerAdCallback(private val adWrapper: BannerAd2) : DTBAdCallback {
        override fun onFailure(adError: AdError) {
            // A null viewRef, which hideBanner sets, drops the result without loading.
            val adView = adWrapper.viewRef.get()
            if (adView != null) {
                SdkX.runSafely {
                    adView.setLocalExtraParameter("amazon_ad_error", adError)
                    adView.loadAd()
                }
            }
        }

        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            val adView = adWrapper.viewRef.get()
            if (adView != null) {
                SdkX.runSafely {
                    adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    adView.loadAd()
                }
            }
        }
    }
