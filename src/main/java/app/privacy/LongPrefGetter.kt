/*
 * Reads a Long preference, returning the given default when the key is absent.
 */
package app.privacy

import android.content.SharedPreferences

object LongPrefGetter : (SharedPreferences, String, Long) -> Long {
    override fun invoke(prefs: SharedPreferences, key: String, default: Long): Long =
        prefs.getLong(key, default)
}
