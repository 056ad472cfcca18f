/*
 * Shows the rating dialog from any Activity and reports both its display and each star rating as
 * analytics events. The dialog needs an AppCompatActivity, so any other activity only produces a
 * log line.
 */
package app.rate

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.analytics2.Analytics
import com.ixtafen.dialog.rate.IxtafenRateDialog
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.sdk.R
import sdk.AppHolder

object RateHelper {

    /**
     * Shows the star-rating dialog with the app's feedback id and secret: a rating at or below 3
     * opens feedback, a higher one the store (the in-app review in a release build, else the
     * store page). The popup and each rating are tracked.
     */
    @JvmStatic
    fun showRateDialog(activity: Activity) {
        // A plain Activity returns here before anything is tracked, so no popup_window event is
        // sent for a dialog that never appears.
        val ac = activity as? AppCompatActivity ?: run {
            IxtafenLog.e("activity is not AppCompatActivity")
            return
        }
        Analytics.trackEvent("popup_window", hashMapOf<String, Any>("popup_id" to "rate"))
        IxtafenRateDialog.Builder()
            .build(ac, ac.getString(R.string.sdkX_ixtafen_app_id), ac.getString(R.string.sdkX_ixtafen_app_secret), !AppHolder.isDebug())
            .setListener(object : IxtafenRateDialog.OnRateDialogListener {
                override fun onRate(star: Int) {
                    // The star count is sent as text, so a four-star rating arrives as flags "4".
                    Analytics.trackEvent("button_click", hashMapOf<String, Any>("button_id" to "rate", "flags" to "$star"))
                }
            })
            .show()
    }
}
