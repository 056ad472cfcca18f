/*
 * Forwards five Application lifecycle callbacks one to one to the static ActivityManager methods
 * for the same stage. The started and save-state callbacks are left empty. It holds no state of
 * its own, so all bookkeeping lives in ActivityManager.
 */
package com.ixtafen.lib.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.manager.ActivityManager;

/**
 * Registered by IxtafenSdk.init. It keeps ActivityManager's current activity, stack and
 * foreground count in step with the app.
 */
class ActivityStackCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        ActivityManager.onCreate(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityManager.onDestroy(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        ActivityManager.onPause(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        ActivityManager.onResume(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        ActivityManager.onStop(activity);
    }

    public ActivityStackCallbacks() {
    }

    /**
     * Nothing is forwarded for save-state or start, so ActivityManager learns of an activity at
     * create and resume, not at start.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }
}
