// Stand-in for SafeDK's logger (com.safedk.android.utils.Logger), which its instrumentation calls before each wrapped call.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    /**
     * Logs one instrumentation line.
     */
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
