/*
 * Reads an int for getValue, which supplies the default and catches type mismatches.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

internal object IntGetter : (SharedPreferences, String, Int) -> Int {
    override fun invoke(instance: SharedPreferences, key: String, default: Int): Int {
        return instance.getInt(key, default)
    }
}
