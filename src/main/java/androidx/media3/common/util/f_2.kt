package androidx.media3.common.util

import android.content.SharedPreferences

import ixtafen.util.PrefsCache

/**
 * Runnable whose work is selected by [b]; [c], [d] and [f] hold the values it was created with.
 */
class f_2 : Runnable {

    /**
     * Selects the branch taken in run(). Only kind 7 is used.
     */
    @JvmField
    val b: Int
    @JvmField
    val c: Any?
    @JvmField
    val d: Any?
    @JvmField
    val f: Any?

    constructor(kind: Int, first: Any?, second: Any?, third: Any?) {
        // Stores the arguments in declaration order: first in c, second in d, third in f.
        this.b = kind
        this.c = first
        this.d = second
        this.f = third
    }

    /**
     * The branch casts c, d and f to the types its kind expects. A value of the wrong type fails
     * with ClassCastException here, not when the object is built.
     */
    override fun run() {
        when (this.b) {
            7 -> {
                val prefsCache: PrefsCache = this.c as PrefsCache
                val str: String? = this.d as String?
                val str2: String? = this.f as String?
                val edit: SharedPreferences.Editor = prefsCache.prefs.edit()
                // Stores the string under the given key in the cache's preferences.
                edit.putString(str, str2)
                // commit() writes synchronously on the thread running this Runnable, and its
                // success result is ignored.
                edit.commit()
            }
        }
    }
}
