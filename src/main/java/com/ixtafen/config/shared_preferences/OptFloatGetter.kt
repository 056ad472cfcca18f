/*
 * Reads a float for optValue; the 0f fallback goes unused because optValue checks contains.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

internal object OptFloatGetter : (SharedPreferences, String) -> Float? {
    override fun invoke(instance: SharedPreferences, key: String): Float? {
        return instance.getFloat(key, 0f)
    }
}
