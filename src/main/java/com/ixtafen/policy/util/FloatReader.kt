/*
 * Reads a float for key, falling back to defaultValue; getFloat hands it to getValue.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object FloatReader : Function3<SharedPreferences, String, Float, Float> {
    override fun invoke(preferences: SharedPreferences, key: String, defaultValue: Float): Float {
        return preferences.getFloat(key, defaultValue)
    }
}
