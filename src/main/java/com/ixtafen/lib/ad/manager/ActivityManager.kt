/*
 * Tracks the app's activities as lifecycle callbacks arrive, so ad code can find a live host
 * activity and tell whether the app is in the foreground. onCreate pushes each activity onto a
 * stack and makes it current, and onResume and onPause move a foreground counter up and down.
 * onStop either drops a finishing activity at once or, when nothing is resumed, clears pending
 * main-thread messages and DelayedManager's wait list. The getters discard finishing or destroyed
 * entries rather than return them.
 */
package com.ixtafen.lib.ad.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.ixtafen.lib.log.IxtafenLog
import java.util.Stack
import kotlin.jvm.JvmStatic

@SuppressLint("StaticFieldLeak")
internal object ActivityManager {
    /**
     * Main-looper handler shared with DelayedManager for delayed retries; messages with code 0 are
     * removed on exit and when the app goes to background.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Activities in creation order; the first element is the oldest still tracked and is served as
     * the home activity.
     */
    private val activityStack: Stack<Activity> = Stack<Activity>()
    private var mNowActivity: Activity? = null
    /**
     * Raised on each resume and lowered on each pause, e.g. resume A gives 1, pause A gives 0, so
     * checkForeground is false until the next resume.
     */
    private var activityForegroundNum = 0

    @JvmStatic
    fun checkForeground(): Boolean {
        return activityForegroundNum > 0
    }

    @JvmStatic
    fun findActivity(tag: String?): Activity? {
        if (tag == null) return null
        for (activity in activityStack) {
            if (activity.hashCode().toString() == tag && !activity.isFinishing && !activity.isDestroyed) return activity
        }
        return null
    }

    @JvmStatic
    val handler: Handler
        get() = mHandler

    @JvmStatic
    fun getTag(activity: Activity): String {
        return activity.hashCode().toString()
    }

    @JvmStatic
    val homeActivity: Activity?
        get() {
            if (activityStack.isEmpty()) {
                IxtafenLog.logLibError(TAG, "getHomeActivity:null")
                return null
            }
            // If the bottom entry is finishing it is removed, so a later call sees the next oldest
            // activity, but this call still returns null.
            val activity = activityStack.firstElement()
            if (activity.isFinishing || activity.isDestroyed) {
                activityStack.remove(activity)
                IxtafenLog.logLibError(TAG, "getHomeActivity:isDestroyed")
                return null
            }
            return activity
        }

    @JvmStatic
    val nowActivity: Activity?
        get() {
            // mNowActivity is set by onCreate and onResume; a stale one is cleared here so it is
            // not handed out again.
            if (mNowActivity != null) {
                if (mNowActivity!!.isFinishing || mNowActivity!!.isDestroyed) {
                    mNowActivity = null
                    IxtafenLog.logLibError(TAG, "getNowActivity:isDestroyed")
                } else {
                    return mNowActivity
                }
            } else {
                IxtafenLog.logLibError(TAG, "getNowActivity:null")
            }
            return null
        }

    @JvmStatic
    val isEmpty: Boolean
        get() = activityStack.isEmpty()

    @JvmStatic
    fun onCreate(activity: Activity) {
        IxtafenLog.logLibInfo(TAG, "onCreate:" + toDesc(activity))
        mNowActivity = activity
        activityStack.push(activity)

        // With more than one activity tracked, a bottom entry that is already finishing or
        // destroyed is pruned so homeActivity keeps pointing at a live one.
        if (activityStack.size > 1) {
            val activity1 = activityStack.firstElement()
            if (activity1.isFinishing || activity1.isDestroyed) {
                onDestroy(activity1)
            }
        }
    }

    @JvmStatic
    fun onDestroy(activity: Activity) {
        // Activities not in the stack are ignored, so calling this twice for the same activity, as
        // onStop and onCreate can, does nothing the second time.
        if (activityStack.contains(activity)) {
            IxtafenLog.logLibInfo(TAG, "onDestroy:" + toDesc(activity))
            activityStack.remove(activity)
            // When the last activity leaves, the current activity is cleared and pending code-0
            // messages on the shared handler are removed.
            if (activityStack.isEmpty()) {
                IxtafenLog.logLibInfo(TAG, "exit")
                mNowActivity = null
                mHandler.removeMessages(0)
            }
        }
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        IxtafenLog.logLibInfo(TAG, "onPause:" + toDesc(activity))
        // No lower bound is enforced; the count stays meaningful only while pause calls pair with
        // earlier resume calls.
        activityForegroundNum--
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        IxtafenLog.logLibInfo(TAG, "onResume:" + toDesc(activity))
        mNowActivity = activity
        activityForegroundNum++
    }

    @JvmStatic
    fun onStop(activity: Activity) {
        IxtafenLog.logLibInfo(TAG, "onStop:" + toDesc(activity) + "===isFinishing:" + activity.isFinishing)
        // A finishing activity is removed from the stack here, ahead of its onDestroy; otherwise,
        // with no activity resumed, the app is treated as backgrounded and queued retries are
        // dropped.
        if (activity.isFinishing) {
            onDestroy(activity)
        } else if (!checkForeground()) {
            IxtafenLog.logLibInfo(TAG, "to background!")
            mHandler.removeMessages(0)
            DelayedManager.onStop()
        }
    }

    private fun toDesc(activity: Activity): String {
        return activity.javaClass.simpleName + "(" + activity.hashCode() + ")"
    }

    private const val TAG = "ActivityManager"
}
