/*
 * Keeps a running total of foreground time in milliseconds across app runs. The static initializer
 * loads the stored total through PrefsCache. onResume marks the start of a session, and onPause
 * adds the elapsed session to the total, caches it and queues a background write. mLastTime stays
 * 0 until onResume runs, so getLifeTime and onPause give meaningful results only after it.
 */
package com.ixtafen.lib.sdk.helper;

import androidx.annotation.Keep;

import com.ixtafen.lib.log.IxtafenLog;

import ixtafen.util.PrefsCache;
import ixtafen.util.PutLongTask;
import ixtafen.util.TaskExecutor;

@Keep
public class LifeTimeHelper {

    private static final String LIFE_TIME_KEY = "ixtafen_sdk_life_time";
    public static long mLifeTime;
    public static long mLastTime;

    static {
        PrefsCache prefsCache = PrefsCache.instance;
        // Read the cached value first, fall back to the stored preference
        Object value = prefsCache.cache.get(LIFE_TIME_KEY);
        // If the key is not cached, the preference is read with a default of 0 and the result is
        // cached, so later reads skip the preferences.
        if (value == null) {
            value = prefsCache.prefs.getLong(LIFE_TIME_KEY, 0L);
            prefsCache.cacheValue(LIFE_TIME_KEY, value);
        }
        // The cast assumes that whatever is cached under this key is a Long.
        mLifeTime = (Long) value;
        mLastTime = 0L;
    }

    public static long getLifeTime() {
        long time = System.currentTimeMillis();
        // The running session is added without storing it. For example, a total of 60000 with
        // onResume 5000 ms ago returns 65000.
        return mLifeTime + (time - mLastTime);
    }

    public static void onPause() {
        // Time since the last onResume is folded into the total, and mLastTime is left unchanged.
        mLifeTime += System.currentTimeMillis() - mLastTime;
        PrefsCache prefsCache = PrefsCache.instance;
        // The cache is updated synchronously, so readers see the new total before the queued
        // PutLongTask persists it.
        prefsCache.cacheValue(LIFE_TIME_KEY, mLifeTime);
        TaskExecutor.execute(new PutLongTask(prefsCache, LIFE_TIME_KEY, mLifeTime));
        IxtafenLog.i("【onPause】lifeTime=" + (mLifeTime / 1000) + "秒");
    }

    public static void onResume() {
        mLastTime = System.currentTimeMillis();
    }
}
