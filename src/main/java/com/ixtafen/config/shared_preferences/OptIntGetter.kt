/*
 * Reads an int for optValue; the 0 fallback goes unused because optValue checks contains.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

internal object OptIntGetter : (SharedPreferences, String) -> Int? {
    override fun invoke(instance: SharedPreferences, key: String): Int? {
        return instance.getInt(key, 0)
    }
}
