/*
 * Supplies a shared main-thread Handler and helpers that run work on the main thread, either at
 * once or queued. Every message passes through dispatchMessage, which drops it once onDestroy has
 * set stopHandler. So calling onDestroy on the shared mainHandler also silences every later post
 * from these helpers.
 */
package com.ixtafen.event.util

import android.os.Handler
import android.os.Looper
import android.os.Message

class AnalyticsMemoryHandler(looper: Looper, callback: Callback?) : Handler(looper, callback) {

    companion object {
        @JvmStatic
        val mainHandler: AnalyticsMemoryHandler = AnalyticsMemoryHandler()

        @JvmStatic
        fun post(callback: () -> Unit) {
            // When already on the main thread, runs the callback synchronously instead of queuing
            // it, so it finishes before post returns.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                callback()
                return
            }

            mainHandler.post {
                callback()
            }
        }

        @JvmStatic
        fun postDelay(runnable: Runnable) {
            // Queues the runnable with no delay; postDelayed is the timed variant.
            mainHandler.post(runnable)
        }

        @JvmStatic
        fun postDelayed(runnable: Runnable, delayMillis: Long) {
            mainHandler.postDelayed(runnable, delayMillis)
        }
    }

    constructor() : this(Looper.getMainLooper(), null)

    constructor(callback: Callback) : this(Looper.getMainLooper(), callback)

    /**
     * Once true, queued and future messages are discarded at dispatch instead of being removed
     * from the queue.
     */
    var stopHandler = false

    override fun dispatchMessage(msg: Message) {
        if (!stopHandler)
            super.dispatchMessage(msg)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }

    fun onDestroy() {
        stopHandler = true
    }
}
