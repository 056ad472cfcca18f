/*
 * Persists one float queued by PrefsCache.writeFloat; run builds an editor, puts the value and
 * commits synchronously on whichever thread runs it.
 */
package ixtafen.util;

import android.content.SharedPreferences;

public final class PutFloatTask implements Runnable {
    public final PrefsCache prefs;
    public final String key;
    public final float value;

    public PutFloatTask(PrefsCache prefs, String key, float value) {
        this.prefs = prefs;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor edit = prefs.prefs.edit();
        edit.putFloat(key, value);
        edit.commit();
    }
}
