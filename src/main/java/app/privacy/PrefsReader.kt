/*
 * Reads typed preferences, falling back to a default.
 */
package app.privacy

import android.content.SharedPreferences

class PrefsReader(var preferences: SharedPreferences) {

    fun getString(key: String): String = getValue(key, "", StringPrefGetter)

    /**
     * Returns defValue when the key is missing or the getter throws, for example on a type
     * mismatch; getString therefore defaults to an empty string.
     */
    fun <T> getValue(key: String, defValue: T, call: (SharedPreferences, String, T) -> T): T {
        var value = defValue
        if (preferences.contains(key)) {
            try {
                value = call.invoke(preferences, key, defValue)
            } catch (e: Exception) {
            }

        }
        return value
    }
}
