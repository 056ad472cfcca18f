/*
 * Forwards info messages to an optional logger, dropping them while it is null.
 */
package app.log

import com.ixtafen.debugger.util.LogHelper

object AppLog {
    var logger: LogHelper? = null
    val ifReady get() = logger?.i?.let { this }

    fun info(msg: String, vararg os: Any?) {
        logger?.info(msg, *os)
    }

}
