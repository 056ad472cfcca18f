/*
 * Starts the framework: it initialises the shared preferences helper and, unless turned off
 * beforehand, installs a handler that logs uncaught exceptions.
 */
package com.cyvanix.framework.base

import android.app.Application
import app.consent.LoggingExceptionHandler
import com.cyvanix.framework.utils.SharedPreferencesHelper

/**
 * Start-up of the framework: its preferences, and optionally its handler for uncaught exceptions.
 */
object BaseApplication {

    /**
     * This is read only inside init, so setIsAutoHandlerException must be called before init to
     * have any effect.
     */
    private var autoHandlerException = true

    /**
     * Whether init installs the framework's handler that logs uncaught exceptions before passing
     * them on.
     */
    @JvmStatic
    fun setIsAutoHandlerException(enabled: Boolean) {
        autoHandlerException = enabled
    }

    @JvmStatic
    fun init(application: Application) {
        SharedPreferencesHelper.init(application)
        if (autoHandlerException) {
            // The current default handler is read first and wrapped, so exceptions still reach it
            // after being logged. Each call to init adds one more wrapper.
            Thread.setDefaultUncaughtExceptionHandler(
                LoggingExceptionHandler(Thread.getDefaultUncaughtExceptionHandler())
            )
        }
    }
}
