/*
 * Reads a float for getValue, which supplies the default and catches type mismatches.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

internal object FloatGetter : (SharedPreferences, String, Float) -> Float {
    override fun invoke(instance: SharedPreferences, key: String, default: Float): Float {
        return instance.getFloat(key, default)
    }
}
