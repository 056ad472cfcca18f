/*
 * Process-wide singleton. groups is an insertion-ordered map, so panels keep their registration
 * order. POOL creates one preference-backed handler per key on first use.
 */
package com.ixtafen.debugger

import com.ixtafen.debugger.item.Group
import com.ixtafen.pool.TStatePool
import com.ixtafen.pool.handler.SpfValueHandler
import com.ixtafen.pool.handler.ValueHandler
import sdk.AppHolder

/**
 * The debugger's registry: the panels (groups) the libraries register by key, and POOL, the values
 * their rows change, kept in the preferences file "debugger_info" so that they hold across
 * restarts. Panels are made only while the app is in debug mode (enable); then the default groups
 * "appInfo", "lib" (the bundled libraries) and "log" (the log switches) are there from the start.
 */
object DebuggerDataManager {

    @JvmStatic
    val enable: Boolean
        get() = AppHolder.isDebug()

    @JvmField
    val POOL = object : TStatePool<String, Any>() {
        override fun onCreateStateValue(key: String): ValueHandler<String, Any> =
            SpfValueHandler(key, "debugger_info", null)
    }

    private val groups = LinkedHashMap<String, Group>()

    init {
        if (enable) {
            groups["appInfo"] = Group("应用信息")
            groups["lib"] = Group("三方库")
            groups["log"] = Group("日志开关")
        }
    }

    /**
     * A key registered again replaces the earlier panel.
     */
    @JvmStatic
    operator fun set(key: String, group: Group) {
        groups[key] = group
    }

    /**
     * Null for keys never registered, which includes the default keys while debug mode was off at
     * initialisation.
     */
    @JvmStatic
    operator fun get(key: String): Group? = groups[key]
}
