/*
 * Static front over android.util.Log: each method checks the master debug flag and then writes
 * under a fixed tag or under the caller's tag. Config, library, event and billing lines also check
 * a second flag of their own. Ad, SDK and generic lines depend on debug alone.
 */
package com.ixtafen.lib.log;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Logcat output of the SDK, one tag per kind of line. Nothing is written while debug is off,
 * except by iMust. Config, library, event and billing lines also need their own switch; those
 * switches start on, and the app and the console switch them off and on.
 */
public final class IxtafenLog {
    private static final String TAG = "IxtafenLog";
    private static final String TAG_SDK = "IxtafenSdk";
    private static final String TAG_AD = "IxtafenAd";
    private static final String TAG_CONFIG = "IxtafenConfig";
    private static final String TAG_EVENT = "IxtafenEvent";
    private static final String TAG_BILLING = "IxtafenBilling";

    /**
     * Off until setDebug(true); while it is off, only iMust writes, whatever the other switches
     * say.
     */
    private static boolean debug = false;
    /**
     * These four switches start true, so turning on debug alone shows every kind of line.
     */
    private static boolean configLog = true;
    private static boolean libLog = true;
    private static boolean eventLog = true;
    private static boolean billingLog = true;

    /**
     * The master switch, set from the local config's debug flag.
     */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setConfigLog(boolean enable) {
        configLog = enable;
    }

    public static void setLibLog(boolean enable) {
        libLog = enable;
    }

    public static void setEventLog(boolean enable) {
        eventLog = enable;
    }

    public static void setBillingLog(boolean enable) {
        billingLog = enable;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Written whatever the debug switch says.
     */
    public static void iMust(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    /**
     * The throwable goes to Log, which appends its stack trace after the message.
     */
    public static void e(String msg, @Nullable Throwable e) {
        if (debug) {
            Log.e(TAG, msg, e);
        }
    }

    public static void logSdkInfo(String msg) {
        if (debug) {
            Log.i(TAG_SDK, msg);
        }
    }

    public static void logSdkError(String msg) {
        if (debug) {
            Log.e(TAG_SDK, msg);
        }
    }

    public static void logAdInfo(String msg) {
        if (debug) {
            Log.i(TAG_AD, msg);
        }
    }

    public static void logAdError(String msg) {
        if (debug) {
            Log.e(TAG_AD, msg);
        }
    }

    /**
     * A line of one of the SDK's libraries, under that library's own tag.
     */
    public static void logLibInfo(String tag, String msg) {
        // Needs both switches: with debug on but libLog off, nothing is written.
        if (debug && libLog) {
            Log.i(tag, msg);
        }
    }

    public static void logLibError(String tag, String msg) {
        if (debug && libLog) {
            Log.e(tag, msg);
        }
    }

    public static void logLibError(String tag, String msg, @Nullable Throwable e) {
        if (debug && libLog) {
            Log.e(tag, msg, e);
        }
    }

    /**
     * A config value read, with the platform it came from, e.g. "【firebase】key=====>value".
     */
    public static void logConfig(String platform, String msg) {
        if (debug && configLog) {
            Log.i(TAG_CONFIG, "【" + platform + "】" + msg);
        }
    }

    public static void logBilling(String msg) {
        if (debug && billingLog) {
            Log.i(TAG_BILLING, msg);
        }
    }

    /**
     * An event sent to an analytics platform, e.g. "【Adjust】abc123".
     */
    public static void logEvent(String platform, String name) {
        if (debug && eventLog) {
            Log.i(TAG_EVENT, "【" + platform + "】" + name);
        }
    }

    /**
     * An event with its parameters, e.g. "【YF】level_end:{level=3}".
     */
    public static void logEvent(String platform, String name, @Nullable Map<String, ?> params) {
        if (debug && eventLog) {
            // The map is appended through string concatenation, so a null map prints as
            // "【YF】level_end:null".
            Log.i(TAG_EVENT, "【" + platform + "】" + name + ":" + params);
        }
    }

    /**
     * Copies the Bundle into a HashMap so the output matches the Map overload; the printed key
     * order follows HashMap, not the Bundle.
     */
    public static void logEvent(String platform, String name, @Nullable Bundle params) {
        // The switches are tested before copying, so the Bundle is not walked when the line would
        // be dropped.
        if (debug && eventLog) {
            Map<String, Object> map = null;
            // A null Bundle stays a null map and prints as "name:null".
            if (params != null) {
                map = new HashMap<>();
                for (String key : params.keySet()) {
                    map.put(key, params.get(key));
                }
            }
            logEvent(platform, name, map);
        }
    }
}
