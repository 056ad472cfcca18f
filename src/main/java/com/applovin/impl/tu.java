/*
 * Writes one boolean to the SharedPreferences held by a PrefsCache, as a Runnable so the write can
 * run off the caller's thread.
 */
package com.applovin.impl;

import android.content.SharedPreferences;

import ixtafen.util.PrefsCache;

/**
 * Persists one boolean. PrefsCache.putBoolean queues it on the single executor after updating the
 * cache.
 */
public final class tu implements Runnable {
    public final PrefsCache prefs;
    public final String key;
    public final boolean value;

    public tu(PrefsCache prefs, String key, boolean value) {
        this.prefs = prefs;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor edit = prefs.prefs.edit();
        edit.putBoolean(key, value);
        // commit() writes synchronously and blocks until the value is saved; its success result is
        // ignored.
        edit.commit();
    }
}
