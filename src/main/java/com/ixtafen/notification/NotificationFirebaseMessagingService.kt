/*
 * Receives Firebase push messages and turns data payloads that carry a title and body into local
 * notifications. onMessageReceived passes each message to the companion handleDataMessage. That
 * method filters by foreground state and the optional offline_days range, then posts through
 * Notifications.sendNotification with a random id. onNewToken stores the token through UserPrefs
 * and passes it to Adjust inside safeRun.
 */
package com.ixtafen.notification

import android.content.Context
import androidx.core.os.bundleOf
import com.adjust.sdk.Adjust
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random

class NotificationFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        handleDataMessage(this, remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        UserPrefs.setToken(this, token)
        safeRun { Adjust.setPushToken(token, this) }
    }

    companion object {
        fun handleDataMessage(context: Context, remoteMessage: RemoteMessage) {
            val dataMap = remoteMessage.data
            // Messages lacking either key are dropped, which also keeps the !! on body below from
            // throwing.
            if (!dataMap.containsKey("title") || !dataMap.containsKey("body")) return
            // Only shown while the app is in the background; "offline_days" narrows it to an inactivity range
            var showNotification = !isInForeground()
            if (showNotification && dataMap.containsKey("offline_days")) {
                // Example: "3-7" with inActiveDays 5 shows the notification and with 8 hides it. A
                // value that does not split into exactly two integers, such as "3" or "a-b",
                // leaves showNotification true.
                val days = dataMap["offline_days"]!!.split("-").toTypedArray()
                if (days.size == 2) {
                    val start = days[0].toIntOrNull()
                    val end = days[1].toIntOrNull()
                    val activeDays = Notifications.inActiveDays
                    if (start != null && end != null) {
                        showNotification = start <= activeDays && activeDays <= end
                    }
                }
            }
            if (!showNotification) return
            // The payload's "id" goes in as a string tracking extra so that sendNotification can
            // report it in its "show" event.
            val extras = if (dataMap.containsKey("id")) {
                bundleOf(Notifications.KEY_TRACK_NOTIFICATION_ID to dataMap["id"])
            } else null
            Notifications.sendNotification(
                Random().nextInt(),
                dataMap["title"],
                dataMap["body"]!!,
                extras
            )
        }
    }
}
