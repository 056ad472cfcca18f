/*
 * Forwards each activity's create, resume, pause and destroy events to IxtafenSdk. It also detects
 * hot launches, meaning the app returns from the background after a pause of more than 3 seconds.
 * Detection depends on the usual callback order: pause records a time, stop marks the app as
 * backgrounded when ActivityManager.checkForeground() returns false, and resume compares the
 * elapsed time. A hot launch is logged and sent as a "counting" event with target_key
 * "hot_launch".
 */
package com.ixtafen.tj.findsister

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.ixtafen.lib.ad.manager.ActivityManager
import com.ixtafen.lib.event.IxtafenEvent
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.sdk.IxtafenSdk

open class TJApplication : Application() {

    /**
     * pauseTime is shared by all activities and starts at -1. On the first resume, useTime is
     * therefore the current time plus 1, which exceeds 3000, but no event fires because
     * isToBackground is still false. When other code sets isSkipHotStart to true, the next stop
     * leaves the background flag untouched, and that stop resets isSkipHotStart.
     */
    companion object {
        @JvmStatic
        var isRunActivity = false

        /**
         * 是否跳过热启动
         */
        @JvmStatic
        var isSkipHotStart = false

        //上一次的页面停止时间
        private var pauseTime = -1L
    }


    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Set on stop and cleared on every resume, so each trip to the background can be
            // counted at most once.
            private var isToBackground = false
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                IxtafenLog.i("【生命周期】onActivityCreated:" + activity.javaClass.simpleName)
                IxtafenSdk.onCreate(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                IxtafenLog.i("【生命周期】onActivityResumed:" + activity.javaClass.simpleName)
                IxtafenSdk.onResume(activity)
                // Example: pause at 10000 ms and resume at 14500 ms gives 4500, which counts if
                // backgrounded. Resume at 12000 ms gives 2000, which does not count.
                val useTime = System.currentTimeMillis() - pauseTime

                if (useTime > 3000) {
                    if (isToBackground) {
                        IxtafenLog.i("【生命周期】热启动了")
                        IxtafenEvent.event("counting", mapOf("target_key" to "hot_launch"))
                    }
                }
                IxtafenLog.i("【生命周期】useTime=$useTime")
                // Also cleared after a quick return under 3 s, so that short trip can never
                // trigger a later event.
                isToBackground = false
            }

            // Every pause overwrites the shared time, so useTime always measures from the most
            // recent pause of any activity.
            override fun onActivityPaused(activity: Activity) {
                IxtafenSdk.onPause(activity)
                //记录上一次的页面停止时间
                pauseTime = System.currentTimeMillis()
            }

            override fun onActivityStopped(activity: Activity) {
                IxtafenLog.i("【生命周期】onActivityStopped:" + activity.javaClass.simpleName)
                // Marks the app as backgrounded only when no skip was requested and the foreground
                // check fails.
                if (!isSkipHotStart && !ActivityManager.checkForeground()) {
                    isToBackground = true
                }
                isSkipHotStart = false
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                IxtafenSdk.onDestroy(activity)
            }
        })
    }
}
