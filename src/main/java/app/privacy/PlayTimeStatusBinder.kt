/*
 * Fills a status row with whether play is allowed right now. The answer depends on the user's age,
 * the weekday, the holiday config and the current hour in GMT+8.
 */
package app.privacy

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import config.ConfigRegistry
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object PlayTimeStatusBinder : (View) -> Unit {
    override fun invoke(view: View) {
        //判断是否在游戏时间段
        view.findViewById<TextView>(com.appnext.R.id.content).text = "处于可游戏时间(仅国内)"
        val valueView = view.findViewById<TextView>(com.ixtafen.lib.sdk.R.id.value)
        val context = view.context
        // The birthday comes from PrivacyPanel.birthdayOverride, else the stored Long, else 0 when
        // it is missing or unreadable; 0 is the epoch, so that user counts as an adult.
        val birthday: Long = PrivacyPanel.birthdayOverride ?: run {
            val sharedPreferences = context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
            var value = 0L
            if (sharedPreferences.contains("user_birthday")) {
                try {
                    value = LongPrefGetter.invoke(sharedPreferences, "user_birthday", value)
                } catch (e: Exception) {
                }
            }
            value
        }
        val date = Calendar.getInstance()
        date.time = Date(birthday)
        date.add(Calendar.YEAR, 18)
        // Adults pass outright: isInTime stays true unless the 18th birthday is still in the
        // future.
        var isInTime = true
        //未成年人仅在可游戏日的20点时段内可游戏
        if (date.time.after(Date())) {
            // Minors start out blocked and are allowed only during hour 20 on a play day.
            isInTime = false
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
            val now = if (PrivacyPanel.allowLocalTime) {
                System.currentTimeMillis()
            } else {
                // Without the local-time option, the boot offset plus elapsed time is used, and a
                // later change to the device clock does not shift it.
                TimeBaseHolder.bootOffset + SystemClock.elapsedRealtime()
            }
            calendar.time = Date(now)
            var isPlayDay = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY
            if (!isPlayDay) {
                //每月固定可玩日期掩码(当前为空),否则查节假日配置
                isPlayDay = if (((1L shl calendar.get(Calendar.DAY_OF_MONTH)) and 0L) != 0L) {
                    true
                } else {
                    val holidays = ConfigRegistry.getString("ewHolidays", "[]")
                    val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.time)
                    // Plain substring search, so today's yyyyMMdd counts when it appears anywhere
                    // in the config string.
                    holidays.contains(today, false)
                }
            }
            // Example: a 15-year-old checked on a Friday at 20:30 gets 是; at 21:00, or at 20:30 on
            // a non-holiday Monday, the result is 否.
            if (isPlayDay && calendar.get(Calendar.HOUR_OF_DAY) == 20) {
                isInTime = true
            }
        }
        valueView.text = if (isInTime) "是" else "否"
    }
}
