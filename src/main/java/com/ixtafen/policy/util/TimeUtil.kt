/*
 * Keeps a clock tied to one boot. It stores the wall-clock moment of boot as bootTime and gives
 * the time as bootTime plus elapsedRealtime, which changing the device clock does not move.
 * inspectTime restores the saved bootTime while the device has not rebooted.
 * correctingByServerTime re-anchors it from a server timestamp.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

object TimeUtil {
    private var bootTime : Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()
    private var timeOffset : Long = 0
    /**
     * Returns true for a new boot. On API 24+ it compares BOOT_COUNT with the stored "bootCount",
     * where a first run's stored 0 differs. Otherwise it uses the "shutdown" flag. On true, it
     * resets bootTime from the local clock and saves it.
     */
    private fun checkShutdownInfo(context: Context):Boolean{
        var ret = true
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                val last = Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
                val old = SharedPreferencesUtil.getSharePreferValue(context,"bootCount",0)
                if (old == last) {
                    ret = false
                } else {
                    SharedPreferencesUtil.setSharePreferValue(context,"bootCount",i = last)
                }
            } catch (e: Settings.SettingNotFoundException) {
                ret = SharedPreferencesUtil.getSharePreferValue(context,"shutdown", true)
            }
        } else {
            ret = SharedPreferencesUtil.getSharePreferValue(context,"shutdown", true)
        }
        if (ret) {
            SharedPreferencesUtil.setSharePreferValue(context,"shutdown", false)
            setBootInfo(context)
        }
        return ret
    }
    private fun setBootInfo(context: Context,t: Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()){
        bootTime = t
        SharedPreferencesUtil.setSharePreferValue(context,"bootTime", t)
    }

    /**
     * Example: sTime 10_500 at elapsedRealtime 500 gives bootTime 10_000, so curTime later reads
     * 10_800 at elapsedRealtime 800.
     */
    fun correctingByServerTime(context: Context, sTime:Long){
        timeOffset = sTime - System.currentTimeMillis()
        val t = sTime - SystemClock.elapsedRealtime()
        if (bootTime != t) {
            setBootInfo(context,t)
        }
    }
    fun curTime():Long{
        return if (DebugSwitch.useLocalTime){
            System.currentTimeMillis()
        }else{
            return bootTime + SystemClock.elapsedRealtime()
        }
    }


    fun inspectTime(context: Context){
        val regtime = SharedPreferencesUtil.getSharePreferValue(context,"bootTime",0L)
        val now = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        if (now != regtime) {
            if (!checkShutdownInfo(context)) {
                bootTime = regtime
            }
            // This is the gap between the boot-anchored clock and the device wall clock.
            timeOffset = bootTime + SystemClock.elapsedRealtime() - System.currentTimeMillis()
        } else {
            timeOffset = 0
        }


    }


}
