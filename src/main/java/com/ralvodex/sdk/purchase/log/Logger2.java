/*
 * A thin wrapper over android.util.Log. The switch is read on each call, so info lines start or
 * stop as soon as it changes.
 */
package com.ralvodex.sdk.purchase.log;

import android.util.Log;

import com.ralvodex.sdk.purchase.GIAPConfig;

/**
 * Logcat lines of the verification SDK: info lines only while GIAPConfig's debug switch is on,
 * errors always.
 */
public final class Logger2 {

    public static void log(String tag, String msg) {
        if (GIAPConfig.isDebugAble()) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
