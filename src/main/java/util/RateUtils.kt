/*
 * Holds a process-wide click throttle, whose only state is the time of the last click let through,
 * and a store-page opener.
 */
package util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock

object RateUtils {
    private const val MIN_CLICK_INTERVAL = 1000L
    /**
     * 0 means no click has been let through yet, so the first click always passes.
     */
    private var lastClickTime = 0L

    /**
     * True for a click less than a second after the last click let through; a click let through
     * starts a new second.
     */
    fun isFastClick(): Boolean {
        // The clock is monotonic, so changes to the wall clock don't matter. Clicks at 5000, 5600
        // and 6100 ms give false, true, false.
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }

    /**
     * Opens the app's store page: the Play Store app when one answers market links, else the web
     * page.
     */
    fun jumpToMarket(activity: Activity) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
        // null when no installed app handles market links.
        if (market.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(market)
        } else {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")))
        }
    }
}
