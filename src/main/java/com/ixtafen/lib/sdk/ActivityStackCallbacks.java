package com.ixtafen.lib.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import activities.ActivityStack;
import activities.ActivityTasks;

import bf.s_2;

import com.ixtafen.lib.log.IxtafenLog;

import java.util.Stack;

/**
 * Registered by IxtafenSdk.init. It keeps ActivityStack's current activity, stack and resumed
 * count in step with the app.
 */
class ActivityStackCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        IxtafenLog.logLibInfo("ActivityManager", "onCreate:" + ActivityStack.describe(activity));
        ActivityStack.currentActivity = activity;
        Stack<Activity> stack = ActivityStack.stack;
        stack.push(activity);
        // With another activity on the stack, the candidate from s_2.P is dropped if it is already
        // finishing or destroyed, so dead activities do not linger.
        if (stack.size() > 1) {
            Activity candidate = s_2.P(stack);
            if (candidate.isFinishing() || candidate.isDestroyed()) {
                ActivityStack.remove(candidate);
            }
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityStack.remove(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        IxtafenLog.logLibInfo("ActivityManager", "onPause:" + ActivityStack.describe(activity));
        // resumedCount goes down on pause and up on resume. Stop treats zero or less as no
        // foreground activity.
        ActivityStack.resumedCount--;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        IxtafenLog.logLibInfo("ActivityManager", "onResume:" + ActivityStack.describe(activity));
        ActivityStack.currentActivity = activity;
        ActivityStack.resumedCount++;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        IxtafenLog.logLibInfo("ActivityManager",
                "onStop:" + ActivityStack.describe(activity) + "===isFinishing:" + activity.isFinishing());
        if (activity.isFinishing()) {
            // A finishing activity leaves the stack at stop, before its onDestroy arrives.
            ActivityStack.remove(activity);
        } else if (ActivityStack.resumedCount <= 0) {
            // 没有处于前台的页面，视为进入后台
            IxtafenLog.logLibInfo("ActivityManager", "to background!");
            // On entering the background, queued handler messages of what 0 and pending activity
            // tasks are discarded.
            ActivityStack.handler.removeMessages(0);
            ActivityTasks.pending.clear();
        }
    }

    public ActivityStackCallbacks() {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }
}
