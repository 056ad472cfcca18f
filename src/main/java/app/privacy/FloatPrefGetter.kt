/*
 * Reads a Float preference, returning the given default when the key is absent.
 */
package app.privacy

import android.content.SharedPreferences

object FloatPrefGetter : (SharedPreferences, String, Float) -> Float {
    override fun invoke(prefs: SharedPreferences, key: String, default: Float): Float =
        prefs.getFloat(key, default)
}
