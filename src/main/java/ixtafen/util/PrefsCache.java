/*
 * Keeps one caching wrapper per preferences file name. Reads look in the in-memory map first; on a
 * miss they load from SharedPreferences and remember the value. Writes update the map at once and
 * queue the disk write through TaskExecutor.executeSingle, so reads see new values before they are
 * committed. The static getters and setters all go through the instance field, which must be
 * assigned first.
 */
package ixtafen.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.media3.common.util.f_2;
import androidx.profileinstaller.MultiTaskRunnable;

import com.applovin.impl.tu;

import java.util.HashMap;

/**
 * SharedPreferences with an in-memory value cache; writes are committed on the single-thread executor.
 */
public final class PrefsCache {
    public static final HashMap<String, PrefsCache> instances = new HashMap<>();

    /**
     * Keyed only by name: a repeat call returns the first wrapper and ignores the Context passed.
     */
    public static PrefsCache getInstance(Context context, String name) {
        if (instances.containsKey(name)) {
            return instances.get(name);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            PrefsCache cache = new PrefsCache(prefs);
            instances.put(name, cache);
            return cache;
        }
    }

    public PrefsCache(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsCache instance;

    public final SharedPreferences prefs;
    public final HashMap<String, Object> cache = new HashMap<>();

    public void cacheValue(String key, @Nullable Object value) {
        // Null evicts the key, so a missing value is never cached and each later read asks prefs
        // again.
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public void writeInt(int value, String key) {
        cacheValue(key, value);
        TaskExecutor.executeSingle(new MultiTaskRunnable(this, key, value, 3));
    }

    public float readFloat(String key, float def) {
        Object o = cache.get(key);
        if (o == null) {
            o = prefs.getFloat(key, def);
            cacheValue(key, o);
        }
        // Unboxing cast: if the key was cached as another type, e.g. an Integer from writeInt,
        // this throws ClassCastException.
        return (float) o;
    }

    public void writeFloat(String key, float value) {
        cacheValue(key, value);
        TaskExecutor.executeSingle(new PutFloatTask(this, key, value));
    }

    public String readString(String key, @Nullable String def) {
        Object o = cache.get(key);
        if (o == null) {
            o = prefs.getString(key, def);
            cacheValue(key, o);
        }
        return o == null ? null : (String) o;
    }

    public void writeString(String key, @Nullable String value) {
        // A null value is removed from the file right away with apply, and cacheValue drops it
        // from the map, before the queued task runs.
        if (value == null) {
            prefs.edit().remove(key).apply();
        }
        cacheValue(key, value);
        TaskExecutor.executeSingle(new f_2(7, this, key, value));
    }

    public static float getFloat(String key, float def) {
        return instance.readFloat(key, def);
    }

    public static void putFloat(String key, float value) {
        instance.writeFloat(key, value);
    }

    public static int getInt(String key, int def) {
        PrefsCache prefsCache = instance;
        Object o = prefsCache.cache.get(key);
        if (o == null) {
            o = prefsCache.prefs.getInt(key, def);
            prefsCache.cacheValue(key, o);
        }
        return (int) o;
    }

    public static void putInt(String key, int value) {
        instance.writeInt(value, key);
    }

    public static String getString(String key, @Nullable String def) { return instance.readString(key, def); }

    public static void putString(String key, @Nullable String value) {
        instance.writeString(key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
        PrefsCache prefsCache = instance;
        Object o = prefsCache.cache.get(key);
        if (o == null) {
            o = prefsCache.prefs.getBoolean(key, def);
            prefsCache.cacheValue(key, o);
        }
        return (boolean) o;
    }

    public static void putBoolean(String key, boolean value) {
        PrefsCache prefsCache = instance;
        prefsCache.cacheValue(key, value);
        // The map already holds the new value, so getBoolean returns it before the background
        // write finishes.
        TaskExecutor.executeSingle(new tu(prefsCache, key, value));
    }
}
