/*
 * Reads a string for getValue; the elvis operator turns a null result into defValue, keeping the
 * return non-null.
 */
package com.ixtafen.config.shared_preferences

import android.content.SharedPreferences

internal object StringGetter : (SharedPreferences, String, String) -> String {
    override fun invoke(instance: SharedPreferences, key: String, defValue: String): String {
        return instance.getString(key, defValue) ?: defValue
    }
}
