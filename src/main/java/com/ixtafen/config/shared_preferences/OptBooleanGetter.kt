/*
 * Reads a boolean for optValue; the false fallback goes unused because optValue checks contains
 * first.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

internal object OptBooleanGetter : (SharedPreferences, String) -> Boolean? {
    override fun invoke(instance: SharedPreferences, key: String): Boolean? {
        return instance.getBoolean(key, false)
    }
}
