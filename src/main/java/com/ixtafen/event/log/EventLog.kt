/*
 * Forwards debug, info, verbose, warn and error messages to a LogHelper proxy, and drops them
 * while no proxy is set. It also turns an SDK bitmask into a platform label and caches each label
 * by mask value.
 */
package com.ixtafen.event.log

import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.event.EwEventSDK

object EventLog {

    internal var proxy: LogHelper? = null

    fun debug(msg: String, vararg outs: Any) {
        proxy?.debug(msg, *outs)
    }

    fun error(msg: String, vararg outs: Any) {
        proxy?.error(msg, *outs)
    }

    /**
     * Non-null only when the proxy's getI() returns non-null, so callers can write i?.debug(...)
     * to log only in that case.
     */
    val i: EventLog?
        get() = if (proxy?.getI() != null) EventLog else null

    private var platformMap = HashMap<Int, String>(8)

    /**
     * Each bit of the mask that matches FIREBASE, UMENG or YIFAN adds that platform's name. The
     * built string is stored in platformMap, so later calls with the same mask skip rebuilding.
     */
    fun getPlatforms(i: Int): String {
        return platformMap[i] ?: StringBuilder("平台:[").run {
            if (EwEventSDK.FIREBASE.value and i != 0) {
                append("firebase,")
            }
            if (EwEventSDK.UMENG.value and i != 0) {
                append("友盟,")
            }
            if (EwEventSDK.YIFAN.value and i != 0) {
                append("一帆")
            }
            val str = toString()
            platformMap.put(i, str)
            str
        }
    }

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
