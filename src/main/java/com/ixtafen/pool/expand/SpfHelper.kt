/*
 * Gives keyed access to SharedPreferences values through StatePool. Each call builds a pool key
 * from the key and file name, then fetches that StateValue. It binds an SpfValueHandler when the
 * value lacks state 1, loads it, and applies any non-null default. Read paths then invalidate the
 * value, while set skips that and calls setValue instead. SharedPreferences instances are cached
 * in StatePool under the bare file name.
 */
package com.ixtafen.pool.expand

import android.content.Context
import android.content.SharedPreferences

import com.ixtafen.pool.StatePool
import com.ixtafen.pool.StateValue
import com.ixtafen.pool.handler.SpfValueHandler

@Suppress("unused")
object SpfHelper {
    /**
     * Changing this also changes which pool keys getKey leaves unprefixed, so keys in the former
     * default file become prefixed afterwards.
     */
    var defaultSpfName = "sp_ixtafen"
        private set

    fun setDefaultName(defaultSpfName: String) {
        this.defaultSpfName = defaultSpfName
    }

    @JvmStatic
    fun getSpf(spfName: String = defaultSpfName): SharedPreferences? {
        // Yields null while StatePool.application is null; nothing is cached then, so a later call
        // tries again.
        return (StatePool[spfName] as? SharedPreferences) ?: run {
            StatePool.application?.getSharedPreferences(spfName, Context.MODE_PRIVATE)?.apply {
                StatePool[spfName] = this
            }
        }
    }

    @JvmStatic
    fun getValue(
        key: String,
        defaultValue: Any? = null,
        spfName: String = defaultSpfName
    ): StateValue<String, Any> = getValue(key, defaultValue, spfName, true)

    @JvmStatic
    fun bindSpfValue(key: String, spfValue: SpfValueHandler, spfName: String = defaultSpfName) {
        StatePool.bindValueHandler(getKey(key, spfName), spfValue)
    }

    private fun getValue(
        key: String,
        defaultValue: Any?,
        spfName: String,
        invalidate: Boolean
    ): StateValue<String, Any> = StatePool.getValue(getKey(key, spfName), false).also {
        // Attach a SharedPreferences handler when the value has none yet
        if (it.noState(1)) {
            it.bindValueHandle(SpfValueHandler(key, spfName, null))
        }
        it.loadValue()
        if(defaultValue != null) {
            it.setValue(defaultValue, 100, false)
        }
        // Only the public overload passes true; set passes false because it calls setValue right
        // after.
        if (invalidate) {
            it.invalidateValue()
        }
    }

    private fun getKey(key: String, spfName: String): String {
        // Example: key token in the default file maps to token, and in file user it maps to
        // user-token.
        return if(spfName == defaultSpfName) key else "$spfName-$key"
    }

    @JvmStatic
    fun get(key: String, spfName: String = defaultSpfName): Any? {
        return getValue(key, null, spfName).value
    }

    @JvmStatic
    fun set(key: String, value: Any, spfName: String) {
        getValue(key, null, spfName, false).setValue(value)
    }

    @JvmStatic
    fun get(key: String, defaultValue: Any, spfName: String = defaultSpfName): Any {
        return getValue(key, defaultValue, spfName).value ?: defaultValue
    }

    @JvmStatic
    fun getInt(key: String, defaultValue: Int = 0, spfName: String = defaultSpfName): Int {
        return getValue(key, defaultValue, spfName).asInt() ?: defaultValue
    }

    @JvmStatic
    fun getLong(key: String, defaultValue: Long = 0L, spfName: String = defaultSpfName): Long {
        return getValue(key, defaultValue, spfName).asLong() ?: defaultValue
    }

    @JvmStatic
    fun getFloat(key: String, defaultValue: Float = 0F, spfName: String = defaultSpfName): Float {
        return getValue(key, defaultValue, spfName).asFloat() ?: defaultValue
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean = false, spfName: String = defaultSpfName): Boolean {
        return getValue(key, defaultValue, spfName).asBoolean() ?: defaultValue
    }

    @JvmStatic
    fun getString(key: String, spfName: String = defaultSpfName): String? {
        // A two-String call such as getString("a", "b") resolves to this overload and reads key a
        // from file b, because Kotlin prefers the candidate that needs no default arguments.
        return getValue(key, spfName = spfName).asString()
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String, spfName: String = defaultSpfName): String {
        return getValue(key, defaultValue, spfName).asString() ?: defaultValue
    }

    @JvmStatic
    operator fun get(key: String) = get(key, defaultSpfName)

    @JvmStatic
    operator fun set(key: String, value: Any) = set(key, value, defaultSpfName)

}
