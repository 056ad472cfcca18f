/*
 * Runs work on the main thread through a Handler subclass that can be switched off. Once onDestroy
 * sets its flag, dispatchMessage drops every later message and callback. The companion's post,
 * postDelay and postDelayed all use one shared main-looper instance, so calling onDestroy on that
 * instance stops their queued work too.
 */
package com.ixtafen.config.util

import android.os.Handler
import android.os.Looper
import android.os.Message

internal class AnalyticsMemoryHandler: Handler {
    constructor(looper: Looper, callback: Callback?): super(looper, callback)
    constructor(): this(Looper.getMainLooper(), null)
    constructor(callback: Callback): this(Looper.getMainLooper(), callback)

    companion object {
        @JvmStatic
        val mainHandler: AnalyticsMemoryHandler = AnalyticsMemoryHandler()

        @JvmStatic
        fun post(callback: (() -> Unit)){
            val currentLooper = Looper.myLooper()
            if (Looper.getMainLooper() === currentLooper) {
                callback()
            } else {
                mainHandler.post {
                    callback()
                }
            }
        }

        @JvmStatic
        fun postDelay(runnable: Runnable){
            mainHandler.post(runnable)
        }
        @JvmStatic
        fun postDelayed(runnable: Runnable, delayMillis: Long){
            mainHandler.postDelayed(runnable, delayMillis)
        }
    }

    var stopHandler = false
    fun onDestroy() {
        stopHandler = true
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }

    override fun dispatchMessage(msg: Message) {
        if (!stopHandler){
            super.dispatchMessage(msg)
        }
    }
}
