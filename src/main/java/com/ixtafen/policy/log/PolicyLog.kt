/*
 * Process-wide logging facade that forwards each level to an optional LogHelper proxy. While proxy
 * is null, every call does nothing.
 */
package com.ixtafen.policy.log

import com.ixtafen.debugger.util.LogHelper

object PolicyLog {
    internal var proxy: LogHelper? = null
    /**
     * Non-null only when proxy and its i are both set, so a chain like i?.debug(...) evaluates its
     * arguments only then.
     */
    val i: PolicyLog? get() = if (proxy?.i != null) this else null

    fun debug(msg: String, vararg outs: Any) {
        proxy?.debug(msg, *outs)
    }

    fun verbose(msg: String, vararg outs: Any) {
        proxy?.verbose(msg, *outs)
    }

    fun warn(msg: String, vararg outs: Any) {
        proxy?.warn(msg, *outs)
    }

    fun info(msg: String, vararg outs: Any) {
        proxy?.info(msg, *outs)
    }

    fun error(msg: String, vararg outs: Any) {
        proxy?.error(msg, *outs)
    }
}
