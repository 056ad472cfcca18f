/*
 * Works out a local day number (days since the epoch, shifted by the default time zone's raw
 * offset) and keeps today's number steady when the wall clock is changed. getTodayNum uses the
 * local clock when a debug flag is set, then a server time from StatePool, and otherwise a cached
 * value that inspectDate refreshes. inspectDate compares the boot day implied by the wall clock
 * with the stored boot day. On a mismatch it counts days from the stored boot day using
 * elapsedRealtime, which a clock change does not move. checkShutdownInfo detects a reboot, and
 * setBootInfo then rewrites the stored boot day and offset.
 */
package com.ixtafen.pool.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

import com.ixtafen.pool.StatePool
import com.ixtafen.pool.expand.SpfHelper.getBoolean
import com.ixtafen.pool.expand.SpfHelper.getInt
import com.ixtafen.pool.expand.SpfHelper.getLong
import com.ixtafen.pool.expand.SpfHelper.set

import java.util.TimeZone

@SuppressLint("ApplySharedPref")
object DateUtil {
    private var todayDate: Int = 0
    private var clockDate: Int = 0

    /**
     * @param t 毫秒数时间
     * @return 天数
     */
    @JvmStatic
    fun getDateNumberByTime(t: Long): Int {
        // The raw offset ignores daylight saving. For example, at UTC+8 (28,800,000 ms), t =
        // 57,600,000 gives 86,400,000 / 86,400,000 = day 1.
        return ((t + TimeZone.getDefault().rawOffset) / (1000L * 60 * 60 * 24)).toInt()
    }

    /**
     * @param t 毫秒数时间
     * @return 天数
     */
    @JvmStatic
    fun getDaysByTime(t: Long): Int {
        return (t / (1000L * 60 * 60 * 24)).toInt()
    }

    /**
     * @param d 天数
     * @return 当天0时0分0秒的毫秒数时间
     */
    @JvmStatic
    fun getTimeByDateNumber(d: Int): Long {
        return (d * (1000L * 60 * 60 * 24)) - TimeZone.getDefault().rawOffset
    }

    /**
     * @return 第二天0时0分0秒的毫秒数时间
     */
    @JvmStatic
    fun getNextDayTime(t: Long): Long {
        // As in getTimeByDateNumber, the offset is subtracted back out so the result is a UTC
        // instant.
        return ((t + TimeZone.getDefault().rawOffset) / (1000L * 60 * 60 * 24) + 1) * (1000L * 60 * 60 * 24) - TimeZone.getDefault().rawOffset
    }

    @JvmStatic
    private fun getBootOffset(context: Context): Long {
        inspectDate(context)
        return getLong("bootOffset")
    }

    fun getTodayNum(context: Context): Int {
        if (getBoolean("policy_localTime", false, "debugger_info")) {
            return getDateNumberByTime(System.currentTimeMillis())
        }
        val serverTime = StatePool.getLong("serverTime", 0L)
        if (serverTime != 0L) {
            return getDateNumberByTime(serverTime)
        }
        val queryTodayNum = getDateNumberByTime(System.currentTimeMillis())
        // Recomputes only when the wall-clock day has moved or the cache is still zero; otherwise
        // the cached todayDate is returned.
        if (queryTodayNum != clockDate || clockDate == 0 || todayDate == 0) {
            inspectDate(context)
        }
        return todayDate
    }

    private fun inspectDate(context: Context) {
        val oldTodayNum = getInt("bootDate")
        val time = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val newTodayNum: Int = getDateNumberByTime(time)
        val nowTodayNum = getDateNumberByTime(System.currentTimeMillis())
        var startDateNum = oldTodayNum
        // A mismatch means the wall clock was changed or the device rebooted since bootDate was
        // stored.
        if (newTodayNum != oldTodayNum) {
            if (checkShutdownInfo(context)) {
                // After a reboot, setBootInfo has just stored the new boot day, so it is read
                // again.
                startDateNum = getInt("bootDate")
            }
            val oldOffset = getLong("bootOffset")
            // bootOffset is the time from the boot day's midnight to boot, so adding
            // elapsedRealtime measures from that midnight and yields whole days since the boot
            // day.
            todayDate = startDateNum + getDaysByTime(SystemClock.elapsedRealtime() + oldOffset)
        } else {
            todayDate = nowTodayNum
        }
        clockDate = nowTodayNum
    }

    private fun setBootInfo() {
        val time = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val dayNum = getDateNumberByTime(time)
        set("bootDate", dayNum)
        // startTime is local midnight of the boot day as a UTC instant, so bootOffset lies between
        // zero and one day.
        val startTime = dayNum * 1000L * 60 * 60 * 24 - TimeZone.getDefault().rawOffset
        set("bootOffset", time - startTime)
    }

    private fun checkShutdownInfo(context: Context): Boolean {
        var shutdown = false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            shutdown = getBoolean("shutdown")
        } else {
            try {
                // A changed boot count means a reboot; the new count is stored so the next check
                // sees it as unchanged.
                val bootCount = Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
                val oldBootCount = getInt("bootCount")
                if (oldBootCount != bootCount) {
                    shutdown = true
                    set("bootCount", bootCount)
                }
            } catch (e: Settings.SettingNotFoundException) {
                shutdown = getBoolean("shutdown")
            }

        }
        // Clears the flag so the same reboot is not reported again, and stores the new boot day
        // and offset.
        if (shutdown) {
            set("shutdown", false)
            setBootInfo()
        }
        return shutdown
    }
}
