/*
 * Reads and writes values in one private SharedPreferences file, looking it up through the Context
 * on every call instead of keeping a reference. Each setter opens an editor, puts one value and
 * calls apply(), which updates memory at once and writes to disk in the background. Getters wrap
 * the file in AnalyticsSafeSharedPreferences, so a missing key or one stored under a different
 * type gives back the supplied default. getSimpleSharePrefer returns the unwrapped instance, whose
 * reads throw on type mismatch.
 */
package com.ixtafen.config.shared_preferences

import android.content.Context
import android.content.SharedPreferences

object AnalyticsSharedPreferencesUtil {
    /**
     * Every method here opens this same file name, so all reads and writes share one store.
     */
    private const val spTag = "ew_analytics"

    fun setSharePreferValue(context: Context, key: String, booleanValue: Boolean? = null, intValue: Int? = null, stringValue: String? = null, longValue: Long? = null) {
        val editor = context.getSharedPreferences(spTag, Context.MODE_PRIVATE).edit()
        // Only the first non-null argument, in the order boolean, int, string, long, is stored:
        // intValue = 3 with stringValue = "a" writes just the int 3. With all four null, apply()
        // commits an empty edit.
        when {
            booleanValue != null -> { editor.putBoolean(key, booleanValue) }
            intValue != null -> { editor.putInt(key, intValue) }
            stringValue != null -> { editor.putString(key, stringValue) }
            longValue != null -> { editor.putLong(key, longValue) }
        }
        editor.apply()
    }

    fun setSharePreferValue(context: Context, key: String, value: Boolean) {
        val editor = context.getSharedPreferences(spTag, Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun setSharePreferValue(context: Context, key: String, value: String) {
        val editor = context.getSharedPreferences(spTag, Context.MODE_PRIVATE).edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun setSharePreferValue(context: Context, key: String, value: Int) {
        val editor = context.getSharedPreferences(spTag, Context.MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun setSharePreferValue(context: Context, key: String, value: Long) {
        val editor = context.getSharedPreferences(spTag, Context.MODE_PRIVATE).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun getSharePreferValue(context: Context, key: String, default: Boolean): Boolean {
        return AnalyticsSafeSharedPreferences(context.getSharedPreferences(spTag, Context.MODE_PRIVATE)).getBoolean(key, default)
    }

    fun getSharePreferValue(context: Context, key: String, defaultValue: String): String {
        return AnalyticsSafeSharedPreferences(context.getSharedPreferences(spTag, Context.MODE_PRIVATE)).getString(key, defaultValue)
    }

    fun getSharePreferValue(context: Context, key: String, default: Int): Int {
        val sharedConfig =
            AnalyticsSafeSharedPreferences(context.getSharedPreferences(spTag, Context.MODE_PRIVATE))
        return sharedConfig.getInt(key, default)
    }

    fun getSharePreferValue(context: Context, key: String, default: Long): Long {
        val sharedConfig =
            AnalyticsSafeSharedPreferences(context.getSharedPreferences(spTag, Context.MODE_PRIVATE))
        return sharedConfig.getLong(key, default)
    }

    fun getSharePrefer(context: Context): AnalyticsSafeSharedPreferences {
        return AnalyticsSafeSharedPreferences(context.getSharedPreferences(spTag, Context.MODE_PRIVATE))
    }

    fun getSimpleSharePrefer(context: Context): SharedPreferences {
        return context.getSharedPreferences(spTag, Context.MODE_PRIVATE)
    }
}
