/*
 * Shared helpers that log under one tag, get the app's display name, tell whether this process is
 * in the foreground, and run actions that may fail.
 */
package com.ixtafen.notification

import android.app.ActivityManager
import android.content.Context
import android.util.Log

internal fun log(msg: String) {
    Log.i("EWNotification", msg)
}

internal fun getApplicationName(context: Context): String {
    try {
        return with(context.applicationInfo) {
            // A labelRes of 0 means no string resource, so the plain label is used instead.
            if (labelRes == 0) nonLocalizedLabel.toString()
            else context.getString(labelRes)
        }
    } catch (e: Exception) {
        return "app"
    }
}

internal fun isInForeground(): Boolean {
    return ActivityManager.RunningAppProcessInfo().apply {
        // getMyMemoryState fills the passed object for this process.
        ActivityManager.getMyMemoryState(this)
    }.importance.let {
        it == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || it == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }
}

internal fun safeRun(
    fallback: () -> Unit = {},
    action: () -> Unit
) {
    try {
        action()
    } catch (e: Throwable) {
        // Any Throwable, Errors included, is printed and then passed to the fallback, which does
        // nothing by default.
        e.printStackTrace()
        fallback()
    }
}
