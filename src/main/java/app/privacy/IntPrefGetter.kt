/*
 * Reads an Int preference, returning the given default when absent.
 */
package app.privacy

import android.content.SharedPreferences

object IntPrefGetter : (SharedPreferences, String, Int) -> Int {
    override fun invoke(prefs: SharedPreferences, key: String, default: Int): Int =
        prefs.getInt(key, default)
}
