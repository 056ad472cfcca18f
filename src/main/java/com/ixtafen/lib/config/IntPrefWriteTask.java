/*
 * Runnable that runs one of two deferred actions chosen by kind: kind 0 stores value as an int
 * under the String target in PrefCache's preferences, and any other kind passes target, cast to
 * MainActivity, and value to MainActivity.runUtilLogin.
 */
package com.ixtafen.lib.config;

import android.content.SharedPreferences;

import com.ixtafen.tj.findsister.MainActivity;

public final class IntPrefWriteTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public IntPrefWriteTask(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String key = (String) this.target;
                int value = this.value;
                // PrefCache.prefs must be set before this runs; commit writes synchronously on
                // whatever thread runs the task.
                SharedPreferences.Editor edit = PrefCache.prefs.edit();
                edit.putInt(key, value);
                edit.commit();
                return;
            default:
                MainActivity.runUtilLogin((MainActivity) this.target, this.value);
                return;
        }
    }
}
