/*
 * Wraps a SharedPreferences so typed reads swallow exceptions. Each getX or optX method hands a
 * reader object to getValue or optValue, which checks contains first and catches any Exception
 * from the read. getX then yields the caller's default for a missing or unreadable key, while optX
 * yields null, so callers can tell absence from a stored value.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

class PolicySafeSharedPreferences(private val instance: SharedPreferences) {
    fun contains(key: String): Boolean {
        return instance.contains(key)
    }


    /**
     * Hands back the underlying editor, so writes bypass the wrapper entirely.
     */
    fun edit(): SharedPreferences.Editor {
        return instance.edit()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getValue(key, defaultValue, BooleanReader)
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return getValue(key, defaultValue, FloatReader)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return getValue(key, defaultValue, IntReader)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return getValue(key, defaultValue, LongReader)
    }

    fun getString(key: String, defaultValue: String): String {
        return getValue(key, defaultValue, StringReader)
    }

    fun optBoolean(key: String): Boolean? {
        return optValue(key, OptBooleanReader)
    }

    fun optFloat(key: String): Float? {
        return optValue(key, OptFloatReader)
    }

    fun optInt(key: String): Int? {
        return optValue(key, OptIntReader)
    }

    fun optLong(key: String): Long? {
        return optValue(key, OptLongReader)
    }

    fun optString(key: String): String? {
        return optValue(key, OptStringReader)
    }

    /**
     * Because contains is checked first, the reader's own fallback (false, 0 or empty) only shows
     * up if the key vanishes between the two calls.
     */
    fun <T> optValue(
        key: String,
        call: (SharedPreferences, String) -> T
    ): T? {
        return if (instance.contains(key)) {
            try {
                call(instance, key)
            } catch (_: Exception) {
                null
            }
        } else {
            null
        }
    }

    /**
     * Example: getInt on a key holding a string makes IntReader throw ClassCastException, so the
     * caller gets defaultValue back.
     */
    fun <T> getValue(
        key: String,
        defaultValue: T,
        call: (SharedPreferences, String, T) -> T
    ): T {
        return if (instance.contains(key)) {
            try {
                call(instance, key, defaultValue)
            } catch (_: Exception) {
                defaultValue
            }
        } else {
            defaultValue
        }
    }

}
