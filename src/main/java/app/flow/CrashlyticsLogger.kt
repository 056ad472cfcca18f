/*
 * Two static entry points for a failed in-app review: one only logs, and the other logs and then
 * opens the rate dialog. @JvmStatic lets Java call both as plain static methods.
 */
package app.flow

import android.app.Activity
import app.rate.RateHelper
import com.ixtafen.lib.log.IxtafenLog

/**
 * What follows a failed in-app review.
 */
object CrashlyticsLogger {

    /**
     * The review could not be requested or shown: the rate dialog is offered instead.
     */
    @JvmStatic
    fun handleReviewFailure(activity: Activity) {
        IxtafenLog.e("in-app review failed, showing the rate dialog")
        RateHelper.showRateDialog(activity)
    }

    /**
     * Logs that the review flow failed to launch; handleReviewFailure, called for the same
     * failure, does the fallback.
     */
    @JvmStatic
    fun handleFailure(activity: Activity) {
        // The activity is used only for its simple class name in the message.
        IxtafenLog.e("in-app review flow failed to launch in ${activity.javaClass.simpleName}")
    }
}
