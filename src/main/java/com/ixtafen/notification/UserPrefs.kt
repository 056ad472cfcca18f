/*
 * Keeps the notification channel name, the notification icon and the last-activity time in a
 * private SharedPreferences file. The setters write to the file only when the value actually
 * changes.
 */
package com.ixtafen.notification

import android.content.Context
import androidx.core.content.edit
import kotlin.math.roundToInt

internal class UserPrefs(
        context: Context
) {
    private val pref = context.getSharedPreferences(".ew_notification_user", Context.MODE_PRIVATE)
    private var iconResId: Int
    /**
     * The channel id comes from the app's label and is never persisted.
     */
    var channelId = getApplicationName(context)
    var channelName = pref.getString("channel_name", channelId)!!
        set(value) {
            if (field != value) {
                field = value
                pref.edit {
                    putString("channel_name", value)
                }
            }
        }
    var icon: Int
        get() {
            return iconResId
        }
        set(value) {
            if (iconResId != value) {
                iconResId = value
                pref.edit {
                    putInt("channel_icon", value)
                }
            }
        }

    val inActiveDays: Int
        get() {
            val now = System.currentTimeMillis()
            // With no stored time, the default is now, so the result is 0. For example, 36 hours
            // since the last activity gives 1.5, which rounds to 2 days.
            val last = pref.getLong("last_active_time", now)
            return if (now > last) {
                ((now - last) / 86400_000f).roundToInt()
            } else {
                0
            }
        }

    init {
        iconResId = pref.getInt("channel_icon", R.drawable.notification_default_icon)
        // Falls back to the default icon when the stored resource no longer exists
        safeRun({ iconResId = R.drawable.notification_default_icon }) {
            context.resources.getResourceName(iconResId)
        }
    }

    fun updateActiveTime() {
        pref.edit {
            putLong("last_active_time", System.currentTimeMillis())
        }
    }

    companion object {
        fun setToken(context: Context, token: String) {
            // Builds a throwaway instance only to reach the same preferences file.
            UserPrefs(context).pref.edit {
                putString("token", token)
            }
        }
    }
}
