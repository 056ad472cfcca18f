/*
 * Lazily loaded, write-through wrapper for one shared-preferences entry named spName. The first
 * read loads the stored value, choosing the getter by the runtime type of the default; when the
 * key is missing, it takes initCallback's result or the default and writes that back. A write
 * stores the value with apply when it differs from the current one or is the first write. That
 * first write marks the wrapper initialized, so a write before any read replaces the stored entry
 * without loading it.
 */
package com.ixtafen.policy.state

import android.content.Context
import com.ixtafen.policy.util.SharedPreferencesUtil
import org.json.JSONArray
import org.json.JSONObject

class PolicySpValue<T>(private val context: Context,
                            private val spName: String,
                            value: T,
                            private val initCallback: (() -> T)? = null) {

    private var initialized = false
    var value: T = value
        get() {
            // Caches what checkInit loaded, so later reads return the field directly.
            return checkInit(field).also { if (it != field) field = it }
        }
        set(value) {
            // Uses equals, so after initialization an equal value skips the preferences write.
            if (value != field || !initialized) {
                initialized = true
                val edit = SharedPreferencesUtil.getSharePrefer(context).edit()
                when (value) {
                    is Int -> edit.putInt(spName, value)
                    is Boolean -> edit.putBoolean(spName, value)
                    is Float -> edit.putFloat(spName, value)
                    is Long -> edit.putLong(spName, value)
                    is String -> edit.putString(spName, value)
                    is JSONObject -> edit.putString(spName, value.toString())
                    is JSONArray -> edit.putString(spName, value.toString())
                }
                edit.apply()
                field = value
            }
        }

    @Suppress("UNCHECKED_CAST")
    private fun checkInit(value: T): T {
        var result: T = value
        if (!initialized) {
            val sp = SharedPreferencesUtil.getSharePrefer(context)
            if (sp.contains(spName)) {
                // Dispatch uses the default's runtime type; the fallback arguments to the getters
                // are not reached here, because contains was checked first.
                result = when (result) {
                    is Int -> sp.getInt(spName, 0)
                    is Boolean -> sp.getBoolean(spName, true)
                    is Float -> sp.getFloat(spName, 0f)
                    is Long -> sp.getLong(spName, 0)
                    is String -> sp.getString(spName, "")
                    is JSONObject -> JSONObject(sp.getString(spName, ""))
                    is JSONArray -> JSONArray(sp.getString(spName, ""))
                    else -> result
                } as T
            } else {
                result = initCallback?.invoke() ?: result
                val edit = sp.edit()
                when (result) {
                    is Int -> edit.putInt(spName, result)
                    is Boolean -> edit.putBoolean(spName, result)
                    is Float -> edit.putFloat(spName, result)
                    is Long -> edit.putLong(spName, result)
                    is String -> edit.putString(spName, result)
                }
                edit.apply()
            }
            initialized = true
        }
        return result
    }
}
