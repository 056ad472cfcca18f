/*
 * Registers one lifecycle tracker when the application is created. The tracker forwards activity
 * create, resume, pause and destroy to IxtafenSdk. It records a "hot_launch" counting event when
 * the app resumes after a background spell longer than three seconds. The companion fields are
 * shared state: onActivityPaused writes lastPauseTime, and skipNextBackground lets other code
 * suppress one background detection.
 */
package app.launch

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics2.Analytics
import com.ixtafen.lib.ad.manager.ActivityManager
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.sdk.IxtafenSdk

open class App2 : Application() {
    override fun onCreate() {
        super.onCreate()
        ActivityLifecycleTracker().also { tracker ->
            registerActivityLifecycleCallbacks(tracker)
        }
    }

    private class ActivityLifecycleTracker : ActivityLifecycleCallbacks {
        /**
         * Set in onActivityStopped only when no activity is in the foreground. Every resume clears
         * it, so each background spell yields at most one hot-launch event.
         */
        var wasStopped = false
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            IxtafenLog.i("【生命周期】onActivityCreated:" + activity.javaClass.simpleName)
            IxtafenSdk.onCreate(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            IxtafenLog.i("【生命周期】onActivityResumed:" + activity.javaClass.simpleName)
            IxtafenSdk.onResume(activity)
            // Example: a pause at 10,000 ms and a resume at 14,500 ms give useTime 4,500, which is
            // above 3,000, so the event fires if wasStopped is set. The first resume never counts
            // because wasStopped is still false, even though lastPauseTime may still be -1.
            val useTime = System.currentTimeMillis() - lastPauseTime
            if (useTime > 3 * 1000 && wasStopped) {
                IxtafenLog.i("【生命周期】热启动了")
                Analytics.trackEvent("counting", mapOf(Pair("target_key", "hot_launch")))
            }
            IxtafenLog.i("【生命周期】useTime=$useTime")
            wasStopped = false
        }

        override fun onActivityPaused(activity: Activity) {
            IxtafenSdk.onPause(activity)
            // Written on every pause, including pauses where another activity of the app takes
            // over. That is why wasStopped is also required.
            lastPauseTime = System.currentTimeMillis()
        }

        override fun onActivityStopped(activity: Activity) {
            IxtafenLog.i("【生命周期】onActivityStopped:" + activity.javaClass.simpleName)
            if (!skipNextBackground) {
                // Counts as background only when no activity is in the foreground.
                if (!ActivityManager.checkForeground()) {
                    wasStopped = true
                }
            }
            // Cleared on every stop, so a single skipNextBackground request covers exactly the
            // next stop, whether or not that stop would have counted.
            skipNextBackground = false
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            IxtafenSdk.onDestroy(activity)
        }
    }

    companion object {
        @JvmField
        var wasInBackground = false
        @JvmField
        var skipNextBackground = false
        @JvmField
        var lastPauseTime = -1L
    }
}
