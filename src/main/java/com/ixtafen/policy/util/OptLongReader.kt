/*
 * Reads a long for key with 0 as fallback; optLong hands it to optValue.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object OptLongReader : Function2<SharedPreferences, String, Long> {
    override fun invoke(preferences: SharedPreferences, key: String): Long {
        return preferences.getLong(key, 0L)
    }
}
