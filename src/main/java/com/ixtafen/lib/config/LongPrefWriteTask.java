/*
 * Runnable that stores a long under a key in PrefCache's shared preferences, committing
 * synchronously on the thread that runs it; PrefCache.prefs must be assigned first.
 */
package com.ixtafen.lib.config;

import android.content.SharedPreferences;

public final class LongPrefWriteTask implements Runnable {
    public final String key;
    public final long value;

    @Override
    public final void run() {
        String key = this.key;
        long value = this.value;
        SharedPreferences.Editor edit = PrefCache.prefs.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public LongPrefWriteTask(String key, long value) {
        this.key = key;
        this.value = value;
    }
}
