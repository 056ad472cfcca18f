package com.pubmatic.sdk.openwrap.core.signal

import android.content.Context

import com.pubmatic.sdk.common.POBAdFormat
import com.pubmatic.sdk.common.POBAdSize
import com.pubmatic.sdk.common.POBInstanceProvider
import com.pubmatic.sdk.common.utility.POBUtils
import com.pubmatic.sdk.openwrap.core.POBBanner
import com.pubmatic.sdk.openwrap.core.POBImpression
import com.pubmatic.sdk.openwrap.core.POBRequest
import com.pubmatic.sdk.openwrap.core.POBVideo

/**
 * POBALMAXSignalGenerator is responsible for generating signals for ALMAX bid request.
 */
internal class POBALMAXSignalGenerator : POBSignalGeneration {
    /**
     * Generates signal based on provided context and signal config point.
     * @param context context used to create signal.
     * @param config signal config which will be used to generate signal.
     *
     * @return signal as a [String].
     */
    override fun generateSignal(context: Context, config: POBSignalConfig): String {
        // Create basic ALMAX impression object
        val isRewardedAd = config.adFormat == POBAdFormat.REWARDEDAD
        // Rewarded counts as full-screen too, so both flags are true for rewarded and only the
        // second one is true for interstitial.
        val isInterstitialOrRewarded =
            config.adFormat == POBAdFormat.INTERSTITIAL || config.adFormat == POBAdFormat.REWARDEDAD
        val impression: POBImpression = POBALMAXImpression(isRewardedAd, isInterstitialOrRewarded)
        // Fill data into impression as per the adformat
        when (config.adFormat) {
            POBAdFormat.BANNER -> impression.banner = POBBanner()
            // MREC offers both banner and in-banner video, and the video size is always fixed at
            // 300x250 whatever the context.
            POBAdFormat.MREC -> {
                impression.banner = POBBanner()
                impression.video = POBALMAXVideo(
                    POBVideo.Placement.IN_BANNER,
                    POBVideo.Linearity.LINEAR,
                    POBAdSize.BANNER_SIZE_300x250
                )
            }

            POBAdFormat.INTERSTITIAL -> {
                // The full-screen size is read from the application context, so the video size
                // follows the current device screen.
                val size = POBUtils.getInterstitialAdSize(context.applicationContext)
                impression.adPosition = POBRequest.AdPosition.FULL_SCREEN
                impression.banner = POBBanner()
                impression.video = POBALMAXVideo(
                    POBVideo.Placement.INTERSTITIAL,
                    POBVideo.Linearity.LINEAR,
                    size
                )
            }

            // Rewarded requests carry only a video object. Unlike interstitial, no banner is set,
            // so the signal offers video demand alone.
            POBAdFormat.REWARDEDAD -> {
                val size = POBUtils.getInterstitialAdSize(context.applicationContext)
                impression.adPosition = POBRequest.AdPosition.FULL_SCREEN
                impression.video = POBALMAXVideo(
                    POBVideo.Placement.INTERSTITIAL,
                    POBVideo.Linearity.LINEAR,
                    size
                )
            }

            else -> {}
        }

        // Generated signal.
        val signalBuilder = POBALMAXSignalBuilder(context)
        // The request is built from the impression after the format-specific fields are set.
        // Building it earlier would leave out banner and video.
        signalBuilder.setRequest(POBALMAXRequestFactory.getRequest(impression))
        signalBuilder.setDeviceInfo(POBInstanceProvider.getDeviceInfo(context))
        return signalBuilder.build()
    }
}
