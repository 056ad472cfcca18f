package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.ShareRectI;

/**
 * Core platform calls from the game; only unityStarted lacks AnyThread.
 */
public interface CoreProxy {


    @AnyThread
    void agreement(@NonNull Activity activity, int type, @Nullable String val);

    @AnyThread
    @Deprecated
    @NonNull
    ShareRectI getNotchScreenOffset(@NonNull Activity activity, int phoneWidth, int phoneHeight);

    /**
     * delayClose and delay are passed through unchanged to the implementation.
     */
    @AnyThread
    void returnHome(@NonNull Activity activity, int delayClose, long delay);

    /**
     * No thread annotation, so callers get no guarantee about which thread this runs on.
     */
    void unityStarted(@NonNull Activity activity);
}
