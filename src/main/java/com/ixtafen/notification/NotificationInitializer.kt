/*
 * Registers Notifications with AndroidX App Startup. It lists WorkManager's initializer as a
 * dependency, so WorkManager is initialized before the Notifications constructor runs.
 */
package com.ixtafen.notification

import android.content.Context
import androidx.startup.Initializer
import androidx.work.WorkManagerInitializer

class NotificationInitializer : Initializer<Notifications> {
    override fun create(context: Context): Notifications {
        return Notifications(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(WorkManagerInitializer::class.java)
    }
}
