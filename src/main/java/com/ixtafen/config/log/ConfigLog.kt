/*
 * Forwards debug, info, verbose, warn and error messages with their arguments to an optional
 * LogHelper proxy. While proxy is null, every call is dropped silently.
 */
package com.ixtafen.config.log

import com.ixtafen.debugger.util.LogHelper

object ConfigLog {
    internal var proxy: LogHelper? = null
    fun debug(msg: String, vararg outs: Any) {
        proxy?.debug(msg, *outs)
    }

    fun error(msg: String, vararg outs: Any) {
        proxy?.error(msg, *outs)
    }

    /**
     * Returns this object only when the proxy exists and its i is non-null, so callers can guard
     * logging with a null check.
     */
    val i: ConfigLog?
        get() = if (proxy?.i != null) ConfigLog else null

    fun info(msg: String, vararg outs: Any) {
        proxy?.info(msg, *outs)
    }

    fun verbose(msg: String, vararg outs: Any) {
        proxy?.verbose(msg, *outs)
    }

    fun warn(msg: String, vararg outs: Any) {
        proxy?.warn(msg, *outs)
    }
}
