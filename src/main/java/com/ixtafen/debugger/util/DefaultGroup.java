/*
 * Static shortcuts to two groups, looked up once from DebuggerDataManager when this class
 * initialises. The fields keep that first result, so a later registration of "lib" or "log" is not
 * seen here.
 */
package com.ixtafen.debugger.util;

import androidx.annotation.Nullable;

import com.ixtafen.debugger.DebuggerDataManager;
import com.ixtafen.debugger.item.Group;

/**
 * The debugger's default groups that the libraries add rows to: the bundled libraries with their
 * versions, and the log switches. Null while the debugger is off.
 */
public final class DefaultGroup {

    @Nullable
    public static final Group libGroup = DebuggerDataManager.get("lib");
    @Nullable
    public static final Group logGroup = DebuggerDataManager.get("log");

    private DefaultGroup() {
    }

    @Nullable
    public static Group getLibGroup() {
        return libGroup;
    }

    @Nullable
    public static Group getLogGroup() {
        return logGroup;
    }
}
