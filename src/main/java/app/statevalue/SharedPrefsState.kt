/*
 * Backs one key of a named SharedPreferences file with the `StateHolder` priority scheme. A stored
 * value is offered at priority 200 and a default at 150, so a stored value outranks the default.
 */
package app.statevalue

import android.content.SharedPreferences
import com.ixtafen.service.core.DetailedLogSwitch

class SharedPrefsState(
    val key: String,
    val prefsName: String
) : StateHolder<String, Any?>() {

    val defaultProvider: (() -> Any?)? = null

    override fun load() {
        // Bit 2 marks the entry as already loaded, so preferences are read at most once per bound
        // entry.
        if ((stateValue.flags and 2) == 2) return
        val cachedValue = getPreferences()?.takeIf { it.contains(key) }?.all?.get(key)
        if (cachedValue != null) {
            offerValue(200, cachedValue)
        } else {
            val defaultValue = defaultProvider?.invoke()
            if (defaultValue != null) {
                offerValue(150, defaultValue)
            }
        }
        // Set even when nothing was found, so an absent key is not retried.
        stateValue.addFlag(2)
    }

    override fun save() {
        val value = value
        getPreferences()?.edit().also {
            // A null value removes the key. Unsupported types leave the editor untouched, yet
            // `apply()` still commits.
            when (value) {
                null -> it?.remove(key)
                is Int -> it?.putInt(key, value)
                is Boolean -> it?.putBoolean(key, value)
                is Float -> it?.putFloat(key, value)
                is Long -> it?.putLong(key, value)
                is String -> it?.putString(key, value)
                else -> {
                }
            }
        }?.apply()
    }

    fun getPreferences(): SharedPreferences? = DetailedLogSwitch.getPreferences(prefsName ?: "sp_ixtafen")
}
