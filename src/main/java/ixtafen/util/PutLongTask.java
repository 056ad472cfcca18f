/*
 * Persists one long into the wrapped prefs file; run builds an editor, puts the value and commits
 * synchronously on the thread that runs it.
 */
package ixtafen.util;

import android.content.SharedPreferences;

public final class PutLongTask implements Runnable {
    public final PrefsCache prefs;
    public final String key;
    public final long value;

    public PutLongTask(PrefsCache prefs, String key, long value) {
        this.prefs = prefs;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor edit = prefs.prefs.edit();
        edit.putLong(key, value);
        edit.commit();
    }
}
