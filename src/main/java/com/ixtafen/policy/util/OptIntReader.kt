/*
 * Reads an int for key with 0 as fallback; optInt hands it to optValue.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object OptIntReader : Function2<SharedPreferences, String, Int> {
    override fun invoke(preferences: SharedPreferences, key: String): Int {
        return preferences.getInt(key, 0)
    }
}
