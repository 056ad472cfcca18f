/*
 * A task failure callback whose onFailure ignores the exception, the kind and the target, and only
 * reads ConfigHelper's log entry list into a local variable.
 */
package androidx.media3.common;

import com.google.android.gms.tasks.OnFailureListener;
import com.ixtafen.lib.config.ConfigHelper;

import configlog.LogEntryList;

public final class x_2 implements OnFailureListener {
    // selects which of the callbacks this instance carries out
    public final int b;
    public final Object c;

    public x_2(Object target, int kind) {
        this.b = kind;
        this.c = target;
    }

    @Override
    public final void onFailure(Exception exception) {
        LogEntryList logStore = ConfigHelper.logEntries;
    }
}
