/*
 * Posts a notification from a WorkManager job, built from the job's input data. It skips posting
 * while the app's process is foreground or visible, unless the input asks to show it anyway. The
 * remaining input keys travel with the notification as extras. The job reports success whether or
 * not it posted.
 */
package com.ixtafen.notification

import android.content.Context
import androidx.core.os.bundleOf
import androidx.work.Worker
import androidx.work.WorkerParameters

@Suppress("MemberVisibilityCanBePrivate")
class NotifyWorker(
        appContext: Context,
        workerParams: WorkerParameters
) : Worker(appContext, workerParams) {


    override fun doWork(): Result {
        val input = inputData
        val showInForeground = input.getBoolean("KEY_SHOW_IN_FOREGROUND", false)
        // The guard posts when the app is in the background, or when KEY_SHOW_IN_FOREGROUND is
        // true.
        if (!isInForeground() || showInForeground) {
            val id = input.getInt("KEY_NOTIFICATION_ID", 0)
            val title = input.getString("KEY_NOTIFICATION_TITLE")
            // A body is required; if the input has none, this throws a NullPointerException.
            val body = input.getString("KEY_NOTIFICATION_BODY")!!
            // KEY_NOTIFICATION_ID is not removed, so it is passed on in the extras along with any
            // caller-defined keys.
            val data = input.keyValueMap.toMutableMap().apply {
                remove("KEY_SHOW_IN_FOREGROUND")
                remove("KEY_NOTIFICATION_TITLE")
                remove("KEY_NOTIFICATION_BODY")
            }
            val extras = data.map { it.key to it.value }.toTypedArray().let { bundleOf(*it) }
            Notifications.sendNotification(id, title, body, extras)
        }

        return Result.success()
    }
}
