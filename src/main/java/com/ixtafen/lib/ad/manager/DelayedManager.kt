/*
 * Spaces out repeated ad-load attempts per key with a growing delay. retry runs the load at once
 * the first time, then posts it on ActivityManager's main handler after a wait chosen from the
 * attempt count, while waitList keeps the same key from being scheduled twice. success resets a
 * key's count, and onStop empties waitList after ActivityManager has removed pending handler
 * messages on going to background.
 */
package com.ixtafen.lib.ad.manager

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import sdk.AppHolder
import com.ixtafen.lib.log.IxtafenLog
import kotlin.jvm.JvmStatic

internal object DelayedManager {
    /**
     * Per-key attempt counters; an entry lives until success removes it, so repeated failures keep
     * raising the delay.
     */
    private val map = mutableMapOf<String, RetryState>()
    @JvmField
    val waitList = mutableListOf<String>()

    @JvmStatic
    fun retry(key: String, function: () -> Unit) {
        // Without an available network nothing is scheduled and the count is not raised.
        if (checkNetwork()) {
            // Only keys waiting on a delayed run are listed; a key run immediately is never added,
            // so a second request for it is accepted at once.
            if (!waitList.contains(key)) {
                val retryState = map.getOrPut(key) { RetryState() }
                val count: Int = retryState.count
                val handler: Handler = ActivityManager.handler
                var time: Long

                // 按重试次数递增等待时间
                when {
                    // Delay by attempts already made, e.g. count 0 runs now, 1 waits 1 s, 2 waits
                    // 3 s, 5 waits 30 s, 12 waits 5 min, and 20 or more waits 30 min.
                    count == 0 -> {
                        time = 0
                    }
                    count < 2 -> time = 1000
                    count < 3 -> time = 3000
                    count < 4 -> time = 5000
                    count < 6 -> time = 30000
                    count < 8 -> time = 30000
                    count < 10 -> time = 120000
                    count < 15 -> time = 300000
                    count < 20 -> time = 600000
                    else -> {
                        time = 1800000
                    }
                }
                if (count == 0) {
                    IxtafenLog.logAdInfo("【加载队列】" + key + ",广告加载中!")
                } else {
                    IxtafenLog.logAdInfo("【加载队列】" + key + ",广告重试加载中：重试次数=" + retryState.count + ",等待时间=" + time)
                }
                if (time == 0L) {
                    retryState.count++
                    function()
                } else {
                    // The key is listed before posting and removed just before function runs, so
                    // retry requests during the wait are rejected.
                    waitList.add(key)
                    retryState.count++
                    handler.postDelayed({
                        waitList.remove(key)
                        function()
                    }, time)
                }
            } else {
                IxtafenLog.logAdInfo("【加载队列】" + key + ",广告已在加载中!")
            }
        } else {
            IxtafenLog.logAdError("【加载队列】:网络异常!")
        }
    }

    private fun checkNetwork(): Boolean {
        val cm = AppHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val netInfo = cm.activeNetworkInfo
        // The network counts as usable only when an active network exists and reports itself
        // available.
        return !(netInfo == null || !netInfo.isAvailable)
    }

    @JvmStatic
    fun success(key: String) {
        // Dropping the state makes the next retry for this key start again from count 0 with no
        // delay.
        map.remove(key)
    }

    @JvmStatic
    fun onStop() {
        waitList.clear()
    }

    class RetryState {
        @JvmField
        var count = 0
    }
}
