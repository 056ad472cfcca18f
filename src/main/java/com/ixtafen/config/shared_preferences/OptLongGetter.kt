/*
 * Reads a long for optValue; the 0L fallback goes unused because optValue checks contains.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

internal object OptLongGetter : (SharedPreferences, String) -> Long? {
    override fun invoke(instance: SharedPreferences, key: String): Long? {
        return instance.getLong(key, 0L)
    }
}
