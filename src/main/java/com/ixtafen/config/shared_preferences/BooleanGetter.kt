/*
 * Reads a boolean for getValue, which supplies the default and catches type-mismatch exceptions.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

internal object BooleanGetter : (SharedPreferences, String, Boolean) -> Boolean {
    override fun invoke(instance: SharedPreferences, key: String, default: Boolean): Boolean {
        return instance.getBoolean(key, default)
    }
}
