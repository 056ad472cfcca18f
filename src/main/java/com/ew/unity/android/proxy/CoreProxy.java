/*
 * Groups core app calls: agreement handling, notch offsets, returning home and the Unity-started
 * notice. Each default method passes the proxy, activity and arguments to a static method in
 * CoreBridgeStubs.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.ShareRectI;

import unity.bridge.CoreBridgeStubs;

public interface CoreProxy {


    @AnyThread
    default void agreement(@NonNull Activity activity, int type, @Nullable String val) {
        CoreBridgeStubs.setMetaData(this, activity, type, val);
    }

    @AnyThread
    @Deprecated
    @NonNull
    default ShareRectI getNotchScreenOffset(@NonNull Activity activity, int phoneWidth, int phoneHeight) {
        // Deprecated, yet still forwards the screen size and returns the stub's result, declared
        // non-null.
        return CoreBridgeStubs.getSafeInsets(this, activity, phoneWidth, phoneHeight);
    }

    @AnyThread
    default void returnHome(@NonNull Activity activity, int delayClose, long delay) {
        CoreBridgeStubs.setSessionTime(this, activity, delayClose, delay);
    }

    /**
     * Unlike the other methods, it carries no thread annotation.
     */
    default void unityStarted(@NonNull Activity activity) {
        CoreBridgeStubs.onAppPause(this, activity);
    }
}
