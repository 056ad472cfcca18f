/*
 * Keeps a per-month holiday bitmask. initialize loads it from SharedPreferences under the current
 * yyyyMM key, or else fetches a JSON file, sets one bit per holiday day and stores the mask.
 * isHoliday tests the day's bit and otherwise falls back to a config string. Until initialize has
 * run, the mask is 0 and only the fallback can answer true.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.content.SharedPreferences
import com.ixtafen.lib.config.ConfigHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object HolidayUtil {
    /**
     * Bit n set means day n of the month loaded by initialize is a holiday; days 1 to 31 fit in a
     * Long.
     */
    private var monthHolidayFlag = 0L

    fun initialize(context: Context) {
        val monthDateFormat = SimpleDateFormat("yyyyMM", Locale.getDefault())
        val date = monthDateFormat.format(Date()).toString()

        val sharedPreferences = SharedPreferencesUtil.getSharePrefer(context)

        // A stored 0 still counts as present, so that month is not fetched again. A failed fetch
        // returns before storing anything, so the next call retries.
        if(sharedPreferences.contains(date)) monthHolidayFlag = sharedPreferences.getLong(date, 0)
        else if (date.length == 6) {
            val year = date.substring(0,4)
            val month = date.substring(4,6)
            // -Dixtafen.server points the request at a replacement of the policy server.
            val server = System.getProperty("ixtafen.server") ?: "https://cdn.policy-service.example"
            monthHolidayFlag = 0L
            val json = PolicyHttpUtil.getJson("$server/holiday/$year/$month.json") ?: return
            for(key in json.keys()) {
                // Characters 3 and 4 of the key are parsed as the day. For month "05", a
                // five-character key starting with "05" and ending in "20" sets bit 20. A day that
                // fails to parse is skipped.
                if (key.startsWith(month) && key.length == 5) {
                    val jsonObject = json.optJSONObject(key)
                    if (jsonObject != null && jsonObject.has("holiday")) {
                        if(jsonObject.optBoolean("holiday", false)){
                            try {
                                monthHolidayFlag = monthHolidayFlag or (1L shl key.substring(3).toInt())
                            }catch (e: Exception) {}
                        }
                    }
                }
            }

            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putLong(date, monthHolidayFlag)
            editor.apply()
        }
    }

    fun isHoliday(calendar: Calendar = Calendar.getInstance()): Boolean {
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Only the day of month is tested, against the mask of the month initialize saw.
        if (monthHolidayFlag and (1L shl day) != 0L) {
            return true
        }
        // 多一层保险
        val holidays = ConfigHelper.getConfigString("ewHolidays", "[]").orEmpty()
        val time = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.time)
        // A plain substring test: true when the calendar's yyyyMMdd text appears anywhere in the
        // config string.
        return holidays.contains(time)
    }

}
