/*
 * Reads a boolean for key, falling back to defaultValue, as the reader getBoolean passes to
 * getValue.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object BooleanReader : Function3<SharedPreferences, String, Boolean, Boolean> {
    override fun invoke(
        preferences: SharedPreferences,
        key: String,
        defaultValue: Boolean
    ): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }
}
