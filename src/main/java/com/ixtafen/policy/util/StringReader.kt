/*
 * Reads a string for key, turning a null result into defaultValue so the caller always gets a
 * non-null String.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object StringReader : Function3<SharedPreferences, String, String, String> {
    override fun invoke(
        preferences: SharedPreferences,
        key: String,
        defaultValue: String
    ): String {
        return preferences.getString(key, defaultValue) ?: defaultValue
    }
}
