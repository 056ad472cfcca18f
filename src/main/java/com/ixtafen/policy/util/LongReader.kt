/*
 * Reads a long for key, falling back to defaultValue; getLong hands it to getValue.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object LongReader : Function3<SharedPreferences, String, Long, Long> {
    override fun invoke(preferences: SharedPreferences, key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }
}
