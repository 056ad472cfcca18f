/*
 * Wraps a SharedPreferences instance so that typed reads do not throw: get methods return the
 * caller's default and opt methods return null when the key is absent or reading it fails. Each
 * typed method hands a small getter object to getValue or optValue, so the contains check and
 * exception handling live in one place. Writes go straight through edit() with no guarding.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

class AnalyticsSafeSharedPreferences(private val instance: SharedPreferences) {

    fun edit(): SharedPreferences.Editor {
        return instance.edit()
    }

    fun contains(key: String): Boolean {
        return instance.contains(key)
    }

    fun getInt(key: String, default: Int): Int {
        return getValue(key, default, IntGetter)
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        return getValue(key, default, BooleanGetter)
    }

    fun getString(key: String, defValue: String): String {
        return getValue(key, defValue, StringGetter)
    }

    fun getLong(key: String, default: Long): Long {
        return getValue(key, default, LongGetter)
    }

    fun getFloat(key: String, default: Float): Float {
        return getValue(key, default, FloatGetter)
    }

    fun optInt(key: String): Int? {
        return optValue(key, OptIntGetter)
    }

    fun optBoolean(key: String): Boolean? {
        return optValue(key, OptBooleanGetter)
    }

    fun optString(key: String): String? {
        return optValue(key, OptStringGetter)
    }

    fun optLong(key: String): Long? {
        return optValue(key, OptLongGetter)
    }

    fun optFloat(key: String): Float? {
        return optValue(key, OptFloatGetter)
    }

    // Returns null when the key is missing or the stored value cannot be read
    fun <T> optValue(key: String, call: (SharedPreferences, String) -> T?): T? {
        // Checking contains first means a missing key never reaches the getter, so the getter's
        // own fallback is not used.
        return if (instance.contains(key)) {
            try {
                call(instance, key)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    // Returns the default when the key is missing or the stored value cannot be read
    fun <T> getValue(
        key: String,
        default: T,
        call: (SharedPreferences, String, T) -> T
    ): T {
        // The catch covers a key stored under another type, which SharedPreferences reports as a
        // ClassCastException: getInt on a key holding a String returns the default.
        return if (instance.contains(key)) {
            try {
                call(instance, key, default)
            } catch (e: Exception) {
                default
            }
        } else {
            default
        }
    }

}
