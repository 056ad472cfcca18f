/*
 * Keeps an in-memory map in front of a shared preferences instance. Reads fill the map from
 * preferences on a miss, while string writes update the map at once and hand the disk write to a
 * cached thread pool. prefs must be assigned before any read or write reaches it.
 */
package com.ixtafen.lib.config;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrefCache {
    public static final Map<String, Object> cache = new HashMap<>();
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static SharedPreferences prefs;

    @Nullable
    public static Object getCached(String key) {
        return cache.get(key);
    }

    /**
     * A null result, from an absent key with a null default, is not cached, so the next call reads
     * preferences again.
     */
    public static String getOrLoad(String key, @Nullable String defaultValue) {
        String string = (String) getCached(key);
        if (string == null) {
            string = prefs.getString(key, defaultValue);
            updateCache(key, string);
        }

        return string;
    }

    public static void updateCache(String key, @Nullable Object obj) {
        if (obj != null) {
            cache.put(key, obj);
        } else {
            cache.remove(key);
        }
    }

    public static void putStringAsync(String key, @Nullable String value) {
        // The map changes before the background write is queued, so getOrLoad sees the new value
        // at once; a null value removes the entry instead.
        updateCache(key, value);
        executor.execute(new androidx.lifecycle.d_2(key, value, 5));
    }
}
