/*
 * Writes code as an int under the key argument into target's SharedPreferences when kind is 3; for
 * any other kind run does nothing.
 */
package androidx.profileinstaller;

import android.content.SharedPreferences;

import ixtafen.util.PrefsCache;

public final class MultiTaskRunnable implements Runnable {
  public final int kind;

  public final Object target;

  public final int code;

  public final Object argument;

  public MultiTaskRunnable(Object target, Object argument, int code, int kind) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
    this.code = code;
  }

  /** Runs the call selected by {@code kind}. Only kind 3 is used. */
  @Override
  public final void run() {
    switch (this.kind) {
      case 3: {
        PrefsCache cache = (PrefsCache) this.target;
        String key = (String) this.argument;
        int value = this.code;
        SharedPreferences.Editor editor = cache.prefs.edit();
        editor.putInt(key, value);
        // commit writes to disk synchronously before returning, so this runnable blocks its thread
        // for the write.
        editor.commit();
        return;
      }
    }
  }
}
