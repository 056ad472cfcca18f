/*
 * Shared helpers for the notification code: reading the app's display name, running a block with a
 * fallback on any error, testing whether the process is foreground or visible, and writing log
 * lines under one tag.
 */
package com.ixtafen.notification

import android.app.ActivityManager
import android.content.Context
import android.util.Log

internal fun getApplicationName(context: Context): String {
    return try {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // A labelRes of 0 means the label is a literal rather than a string resource. Any
        // exception yields "app".
        if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
    } catch (e: Exception) {
        "app"
    }
}

/**
 * Catches every Throwable, prints its stack trace, then runs the fallback, which defaults to doing
 * nothing.
 */
internal fun safeRun(fallback: () -> Unit = {}, action: () -> Unit) {
    try {
        action()
    } catch (e: Throwable) {
        e.printStackTrace()
        fallback()
    }
}

internal fun isInForeground(): Boolean {
    val processInfo = ActivityManager.RunningAppProcessInfo()
    ActivityManager.getMyMemoryState(processInfo)
    return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
}

fun log(msg: String) {
    Log.i("EWNotification", msg)
}
