/*
 * Reads the entry for key in the "ew_analytics" group fresh on every access. The value is the
 * entry only when it is a String, otherwise null.
 */
package app.analytics

import app.statevalue.StateHolder
import com.ixtafen.service.core.DetailedLogSwitch

class AnalyticsCacheValue(val key: String) : StateHolder<String, Any?>() {
    override val value: Any?
        get() = DetailedLogSwitch.lookup(null, key, "ew_analytics").entry.get() as? String
}
