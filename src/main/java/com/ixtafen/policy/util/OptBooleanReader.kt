/*
 * Reads a boolean for key with false as fallback; optBoolean hands it to optValue.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object OptBooleanReader : Function2<SharedPreferences, String, Boolean> {
    override fun invoke(preferences: SharedPreferences, key: String): Boolean {
        return preferences.getBoolean(key, false)
    }
}
