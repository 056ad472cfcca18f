package androidx.media3.common;

import android.app.Activity;

import app.flow.CrashlyticsLogger;

import com.google.android.play.core.tasks.OnFailureListener;

/**
 * A callback whose method casts c to the type it needs, so a target of the wrong type throws
 * ClassCastException. The project's kind 6 answers the failure of a launched review flow.
 */
public final class w implements OnFailureListener {
    // selects which of the callbacks this instance carries out
    public final int b;
    public final Object c;

    /**
     * onFailure ignores kind and relies on c alone.
     */
    public w(Object target, int kind) {
        this.b = kind;
        this.c = target;
    }

    @Override
    public final void onFailure(Exception exception) {
        CrashlyticsLogger.handleFailure((Activity) c);
    }
}
