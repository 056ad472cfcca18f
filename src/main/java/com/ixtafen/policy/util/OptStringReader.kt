/*
 * Reads a string for key with an empty fallback; optString hands it to optValue.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object OptStringReader : Function2<SharedPreferences, String, String?> {
    override fun invoke(preferences: SharedPreferences, key: String): String? {
        return preferences.getString(key, "")
    }

}
