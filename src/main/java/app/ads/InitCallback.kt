/*
 * Handles the YFDataAgent init result. A failure is only logged and leaves SdkX.initialized false.
 * A success marks SdkX initialized, then sets user properties for the YF endpoint: the tracker
 * name, the channel and the signature hash.
 */
package app.ads

import android.content.Context
import android.text.TextUtils
import androidx.core.content.edit
import com.ixtafen.sdkx.EventEndPoint
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack

class InitCallback(context: Context) : AcquInitCallBack {
    val context = context

    override fun onInitFailed(errorMsg: String) {
        SdkX.logError("YFDataAgent onInitFailed $errorMsg")
    }

    override fun onInitSuccess() {
        SdkX.logInfo("YFDataAgent onInitSuccess")
        SdkX.initialized = true
        val attribution = SdkX.trackerAttribution
        if (attribution != null && !TextUtils.isEmpty(attribution.trackerName)) {
            SdkXManager.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", attribution.trackerName)
        }
        // The hasSetChannel flag is written before the properties are sent, so both first_channel
        // and latest_channel are set only on the first success these preferences record.
        if (SdkX.getPrefs(context).getBoolean("hasSetChannel", false).not()) {
            SdkX.getPrefs(context).edit { putBoolean("hasSetChannel", true) }
            val channel = SdkXManager.channel
            SdkXManager.setUserProperty(EventEndPoint.YF, "first_channel", channel)
            SdkXManager.setUserProperty(EventEndPoint.YF, "latest_channel", channel)
        }
        SdkXManager.setUserProperty(EventEndPoint.YF, "sign_hash", SdkX.getSignatureHash(context))
        // The events raised before YF reported go out now.
        SdkXManager.flushPendingEvents(EventEndPoint.YF)
    }
}
