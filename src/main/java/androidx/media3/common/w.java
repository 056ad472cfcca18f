package androidx.media3.common;

import android.app.Activity;

import app.flow.CrashlyticsLogger;

import com.google.android.play.core.tasks.OnFailureListener;

/**
 * One object stands in for many single-method callback interfaces. Each method casts c to the type
 * its callback needs, so a kind paired with the wrong target throws ClassCastException.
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
