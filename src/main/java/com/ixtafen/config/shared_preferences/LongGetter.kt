/*
 * Reads a long for getValue, which supplies the default and catches type mismatches.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

internal object LongGetter : (SharedPreferences, String, Long) -> Long {
    override fun invoke(instance: SharedPreferences, key: String, default: Long): Long {
        return instance.getLong(key, default)
    }
}
