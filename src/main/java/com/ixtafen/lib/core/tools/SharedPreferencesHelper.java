/*
 * Wraps SharedPreferences files with a per-helper in-memory value cache. Named helpers are kept in
 * a static map, and a default helper behind the static getValue/setValue methods is created by
 * init. Reads fill the cache on a miss, and writes update the cache before handing the value to
 * apply(). A key should always be used with one type, because each typed get casts whatever the
 * cache holds.
 */
package com.ixtafen.lib.core.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.ixtafen.lib.core.IxtafenCore;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes use apply(), so the calling thread is not blocked.
 */
@SuppressLint("ApplySharedPref")
public class SharedPreferencesHelper {

    /**
     * This stays null until init runs. Every static getValue, setValue and contains call
     * dereferences it, so init must come first or they throw NullPointerException.
     */
    private static SharedPreferencesHelper defHelper;
    /**
     * There is one helper per file name, so all callers of getShared with the same name share one
     * value cache.
     */
    private static final Map<String, SharedPreferencesHelper> helperMap = new HashMap<>();
    private final SharedPreferences shared;
    /**
     * A hit here skips SharedPreferences entirely, so changes made to the file by another helper
     * are not seen here.
     */
    private final Map<String, Object> cacheMap = new HashMap<>();


    public static void init(Context context){
        // Only the first call builds the default helper. Later calls are ignored, whatever context
        // they pass.
        if(defHelper == null){
            SharedPreferences shared = context.getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE);
            defHelper = new SharedPreferencesHelper(shared);
        }
    }

    public static SharedPreferencesHelper getVersionShared(Context context){
        // The file name includes getNowVerName(), so each app version gets its own file and values
        // stored under an earlier version are not read.
        return getShared(context, "ixtafen-" + IxtafenCore.getAppInfo().getNowVerName());
    }

    public static SharedPreferencesHelper getIxtafenShared(Context context, String name){
        return getShared(context, "ixtafen-" + name);
    }

    /**
     * The context is used only the first time a name is asked for. After that, the stored helper
     * is returned.
     */
    public static SharedPreferencesHelper getShared(Context context, String name){
        SharedPreferencesHelper helper;
        if(helperMap.containsKey(name)){
            helper = helperMap.get(name);
        } else {
            SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            helper = new SharedPreferencesHelper(shared);
            helperMap.put(name, helper);
        }
        return helper;
    }

    public static void removeSharedCache(String name){
        // This only drops the map entry. The file is untouched, and helpers already handed out
        // keep their caches. The next getShared for this name builds a helper with an empty cache.
        helperMap.remove(name);
    }


    public SharedPreferencesHelper(SharedPreferences shared) {
        this.shared = shared;
    }

    public static boolean contains(String key){
        // This asks the file directly, not the cache.
        return defHelper.containsKey(key);
    }

    @Nullable
    private Object getCacheValue(String key) {
        return cacheMap.get(key);
    }

    private void setCacheValue(String key, @Nullable Object v){
        // A null value removes the entry, so a null is never cached.
        if(v != null){
            cacheMap.put(key, v);
        } else {
            cacheMap.remove(key);
        }
    }

    public static boolean getValue(String key, boolean defaultValue) {
        return defHelper.get(key, defaultValue);
    }

    public static void setValue(String key, boolean value) {
        defHelper.set(key, value);
    }

    public static String getValue(String key, @Nullable String defaultValue) {
        return defHelper.get(key, defaultValue);
    }

    public static void setValue(String key, @Nullable String value) {
        defHelper.set(key, value);
    }

    public static float getValue(String key, float defaultValue) {
        return defHelper.get(key, defaultValue);
    }

    public static void setValue(String key, float value) {
        defHelper.set(key, value);
    }

    public static long getValue(String key, long defaultValue) {
        return defHelper.get(key, defaultValue);
    }

    public static void setValue(String key, long value) {
        defHelper.set(key, value);
    }

    public static int getValue(String key, int defaultValue) {
        return defHelper.get(key, defaultValue);
    }

    public static void setValue(String key, int value) {
        defHelper.set(key, value);
    }

    /**
     * The cache and the stored values are cleared right away; the file itself is written later
     * in the background.
     */
    public void clean() {
        cacheMap.clear();
        clearAll();
    }

    private void clearAll() {
        shared.edit().clear().apply();
    }

    public boolean containsKey(String key){
        return shared.contains(key);
    }

    public boolean get(String key, boolean defaultValue) {
        // A value of another type cached under this key makes the cast throw ClassCastException.
        // On a miss, whatever getBoolean returns is cached, including the default. For example,
        // get("k", true) on a missing key caches true, so a later get("k", false) still returns
        // true.
        Boolean result = (Boolean) getCacheValue(key);
        if (result == null) {
            result = shared.getBoolean(key, defaultValue);
            setCacheValue(key, result);
        }
        return result;
    }

    private void writeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void set(String key, boolean value) {
        // The cache is updated before the write, so reads in this process see the new
        // value at once. apply() keeps writes in call order and writes the file in the background.
        setCacheValue(key, value);
        writeBoolean(key, value);
    }

    public String get(String key, @Nullable String defaultValue) {
        String result = (String) getCacheValue(key);
        if (result == null) {
            // A missing key with a null default yields null, which is not cached, so such a key is
            // read from the file on every call.
            result = shared.getString(key, defaultValue);
            setCacheValue(key, result);
        }
        return result;
    }

    private void writeString(String key, String value) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void set(String key, @Nullable String value) {
        // A null value clears the cache entry, and putString with null removes the key from the
        // file.
        setCacheValue(key, value);
        writeString(key, value);
    }

    public float get(String key, float defaultValue) {
        Float result = (Float) getCacheValue(key);
        if (result == null) {
            // Like the boolean get, a miss caches the default.
            result = shared.getFloat(key, defaultValue);
            setCacheValue(key, result);
        }
        return result;
    }

    private void writeFloat(String key, float value) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void set(String key, float value) {
        setCacheValue(key, value);
        writeFloat(key, value);
    }

    public long get(String key, long defaultValue) {
        Long result = (Long) getCacheValue(key);
        if (result == null) {
            result = shared.getLong(key, defaultValue);
            setCacheValue(key, result);
        }
        return result;
    }

    private void writeLong(String key, long value) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void set(String key, long value) {
        setCacheValue(key, value);
        writeLong(key, value);
    }

    public int get(String key, int defaultValue) {
        Integer result = (Integer) getCacheValue(key);
        if (result == null) {
            // The Integer cast fails if a long or float was stored in the cache under this key.
            result = shared.getInt(key, defaultValue);
            setCacheValue(key, result);
        }
        return result;
    }

    private void writeInt(String key, int value) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void set(String key, int value) {
        // The cache is updated first so the value is visible at once, as in the boolean set.
        setCacheValue(key, value);
        writeInt(key, value);
    }
}
