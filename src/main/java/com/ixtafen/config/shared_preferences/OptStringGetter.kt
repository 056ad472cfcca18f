/*
 * Reads a string for optValue; the fallback goes unused because optValue checks contains first.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

internal object OptStringGetter : (SharedPreferences, String) -> String? {
    override fun invoke(instance: SharedPreferences, key: String): String? {
        return instance.getString(key, "")
    }
}
