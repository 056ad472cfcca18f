/*
 * Reads an int for key, falling back to defaultValue; getInt hands it to getValue.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object IntReader : Function3<SharedPreferences, String, Int, Int> {
    override fun invoke(preferences: SharedPreferences, key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }
}
