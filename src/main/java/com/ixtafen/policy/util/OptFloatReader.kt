/*
 * Reads a float for key with 0 as fallback; optFloat hands it to optValue.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object OptFloatReader : Function2<SharedPreferences, String, Float> {
    override fun invoke(preferences: SharedPreferences, key: String): Float {
        return preferences.getFloat(key, 0F)
    }
}
