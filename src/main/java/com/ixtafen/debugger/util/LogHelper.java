/*
 * Per-library logger gated by a persisted BoolValueInfo. Each level method checks the switch
 * through getI, and only then joins its arguments and writes to android.util.Log.
 */
package com.ixtafen.debugger.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.debugger.item.BoolValueInfo;

/**
 * A library's log, written to logcat under tag while its switch ("name日志", off at first) is on.
 * getI() gives the helper only while the switch is on, so that callers can skip building a line.
 */
public class LogHelper {

    @NonNull
    private final String tag;
    @NonNull
    private final BoolValueInfo debugSwitch;

    public LogHelper(@NonNull String tag, @NonNull String name) {
        this.tag = tag;
        // Stored under "log_" + tag, so two helpers with the same tag share one switch state.
        this.debugSwitch = new BoolValueInfo(name + "日志", false, "log_" + tag, null, null);
    }

    @NonNull
    public BoolValueInfo getDebugSwitch() {
        return debugSwitch;
    }

    @Nullable
    public LogHelper getI() {
        // Reads POOL on every call, so toggling the switch takes effect on the next log call.
        return debugSwitch.getValue() ? this : null;
    }

    public void verbose(String msg, Object... outs) {
        if (getI() != null) {
            Log.v(tag, line(msg, outs));
        }
    }

    public void debug(String msg, Object... outs) {
        if (getI() != null) {
            Log.d(tag, line(msg, outs));
        }
    }

    public void info(String msg, Object... outs) {
        if (getI() != null) {
            Log.i(tag, line(msg, outs));
        }
    }

    public void warn(String msg, Object... outs) {
        if (getI() != null) {
            Log.w(tag, line(msg, outs));
        }
    }

    public void error(String msg, Object... outs) {
        if (getI() != null) {
            Log.e(tag, line(msg, outs));
        }
    }

    /**
     * The message, then each further value after a space, e.g. "设置用户属性 level=3 平台:[一帆".
     */
    private static String line(String msg, Object... outs) {
        StringBuilder sb = new StringBuilder(msg);
        for (Object out : outs) {
            // append(Object) uses String.valueOf, so a null argument appears as "null".
            sb.append(' ').append(out);
        }
        return sb.toString();
    }
}
