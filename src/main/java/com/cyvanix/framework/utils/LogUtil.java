/*
 * Sends the framework's log lines to Android's Log under one tag.
 */
package com.cyvanix.framework.utils;

import android.util.Log;

/**
 * The framework's log lines, under one tag.
 */
public final class LogUtil {
    private static final String TAG = "cyvanix";

    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Logs the throwable with its stack trace; null is ignored.
     */
    public static void exception(Throwable throwable) {
        if (throwable != null) {
            // String.valueOf turns a null message into the text null.
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }
}
