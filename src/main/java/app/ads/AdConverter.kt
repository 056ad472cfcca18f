/*
 * Converts AppLovin MAX ads into the SDK's Ad values and picks a backoff multiplier for MAX
 * errors; the interstitial listener and the revenue forwarder call these helpers.
 */
package app.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdType

internal val networkNameMap: Map<String, String> = mapOf("Unity Ads" to "unityads", "Pangle" to "toutiao", "ironSource" to "ironsrc", "Mintegral" to "mobvista")

/**
 * Returns 2 for the two listed codes and 1 for every other code; scheduleRetry multiplies its
 * whole delay by this.
 */
internal fun retryDelayFactor(error: MaxError): Int {
    return when (error.code) {
        -2051, -1001 -> 2
        else -> 1
    }
}

/**
 * Formats outside the five listed become OTHER, and REWARDED_INTERSTITIAL counts as INTERSTITIAL;
 * network names found in networkNameMap are replaced, others pass through unchanged.
 */
internal fun toAd(ad: MaxAd): Ad {
    val format = ad.format
    return Ad(
        when {
            format == MaxAdFormat.REWARDED -> AdType.VIDEO
            format == MaxAdFormat.INTERSTITIAL || format == MaxAdFormat.REWARDED_INTERSTITIAL -> AdType.INTERSTITIAL
            format == MaxAdFormat.BANNER -> AdType.BANNER
            format == MaxAdFormat.APP_OPEN -> AdType.SPLASH
            format == MaxAdFormat.NATIVE -> AdType.NATIVE
            else -> AdType.OTHER
        },
        networkNameMap[ad.networkName]?: ad.networkName,
        ad.adUnitId,
        null,
        ad
    )
}

/**
 * The JVM name is changed because this extension and toAd(MaxAd) would otherwise compile to the
 * same signature.
 */
@JvmName("maxAdToAd")
internal fun MaxAd.toAd(): Ad = toAd(this)
