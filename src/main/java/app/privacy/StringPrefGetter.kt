/*
 * Reads a String preference, also returning the default when the stored value is null.
 */
package app.privacy

import android.content.SharedPreferences

object StringPrefGetter : (SharedPreferences, String, String) -> String {
    override fun invoke(prefs: SharedPreferences, key: String, default: String): String =
        prefs.getString(key, default) ?: default
}
