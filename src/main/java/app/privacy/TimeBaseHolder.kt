/*
 * Captures the boot-time wall clock on first access.
 */
package app.privacy

import android.os.SystemClock

//机器时间基准.用于防止用户修改本机时间
internal object TimeBaseHolder {
    val baseFlag = 0

    /**
     * Adding elapsedRealtime to this gives the current time.
     */
    var bootOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()
}
