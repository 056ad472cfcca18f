/*
 * Reads a Boolean preference, returning the given default when the key is absent.
 */
package app.privacy

import android.content.SharedPreferences

object BooleanPrefGetter : (SharedPreferences, String, Boolean) -> Boolean {
    override fun invoke(prefs: SharedPreferences, key: String, default: Boolean): Boolean =
        prefs.getBoolean(key, default)
}
