/*
 * Passes shown and clicked ads to the wrapped listener, then reports each as an Adjust event under
 * the configured event id. The callback parameters carry unit id, lowercase ad type, network,
 * event code and the time. When logging is enabled, the same values are also written to the log.
 */
package com.ixtafen.ads

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener
import java.util.Locale

open class AdLtvWrapAdListener(private val eventId: String, adListener: AdListener) :
    WrapAdListener(adListener) {

    /**
     * adEvent is "1" for a shown ad and "2" for a click; ad_date is whole seconds cut to Int, so
     * 5500 ms becomes "5".
     */
    private fun adLtv(ad: Ad, adEvent: String) {
        val adjustEvent = AdjustEvent(eventId)
        adjustEvent.addCallbackParameter("ad_pid", ad.adUnitId)
        val adType = ad.type.toString().lowercase(Locale.ROOT)
        adjustEvent.addCallbackParameter("ad_adtype", adType)
        adjustEvent.addCallbackParameter("ad_adnet", ad.networkName)
        adjustEvent.addCallbackParameter("ad_event", adEvent)
        val adDate = (System.currentTimeMillis() / 1000).toInt().toString()
        adjustEvent.addCallbackParameter("ad_date", adDate)
        // Type and time are computed again for the log, not read back from the event.
        if (isLoggable()) {
            val result: Map<String, String?> = mapOf(
                "ad_pid" to ad.adUnitId,
                "ad_adtype" to ad.type.toString().lowercase(Locale.ROOT),
                "ad_adnet" to ad.networkName,
                "ad_event" to adEvent,
                "ad_event" to adEvent,
                "ad_date" to (System.currentTimeMillis() / 1000).toInt().toString(),
                )
            val keys = result.keys
            val builder = StringBuilder("adLtv ")
            for (key in keys) {
                builder.append(key)
                    .append(":")
                    .append(result[key])
                    .append(" ")
            }
            log(builder.toString())
        }
        // Tracked whether or not logging is enabled.
        Adjust.trackEvent(adjustEvent)
    }

    override fun onAdShown(ad: Ad) {
        super.onAdShown(ad)
        adLtv(ad, "1")
    }

    override fun onAdClicked(ad: Ad) {
        super.onAdClicked(ad)
        adLtv(ad, "2")
    }
}
