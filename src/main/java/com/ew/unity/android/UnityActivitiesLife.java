/*
 * Tracks whether the app is in the foreground by counting started activities, and sends an
 * APPLICATION_LIFE message through UnityMessage on each switch. State 1 means a return to the
 * foreground and state 2 means entering the background. The lazily created singleton registers
 * itself for activity lifecycle callbacks when it is constructed. The move to the background is
 * detected when the started count falls to zero. The return is signalled by
 * unityApplicationBecomeActive, which onActivityStarted calls in injectMode only for the Unity
 * player activity.
 */
package com.ew.unity.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.internal.MessageRetain;

final class UnityActivitiesLife implements Application.ActivityLifecycleCallbacks {

    private static UnityActivitiesLife sLife = null;
    /**
     * Number of activities started and not yet stopped since this instance registered.
     */
    private int startNum = 0;
    /**
     * Starts as true, so the first unityApplicationBecomeActive call sends the foreground message.
     */
    private boolean isApplicationEnterBackground = true;

    private UnityActivitiesLife() {
        UnityAgent.getApp().registerActivityLifecycleCallbacks(this);
    }

    public static UnityActivitiesLife getInstance() {
        if (sLife == null) {
            synchronized (UnityActivitiesLife.class) {
                if (sLife == null) {
                    sLife = new UnityActivitiesLife();
                }
            }
        }

        return sLife;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startNum ++;

        // Outside injectMode, no activity start triggers the foreground message here, so
        // unityApplicationBecomeActive must be called from elsewhere.
        if (UnityAgent.getInstance().injectMode) {
            if (activity.getClass().getName().equals("com.unity3d.player.UnityPlayerActivity")) {
                unityApplicationBecomeActive();
            }
        }

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startNum -- ;

        // Sends the background message only once per foreground period, and only after a
        // foreground message has been sent.
        if (startNum == 0 && !isApplicationEnterBackground) {
            //  切换到后台
            isApplicationEnterBackground = true;

            //  应用前后台切换消息，状态 2 表示进入后台
            UnityMessage.sendMessage(MessageRetain.APPLICATION_LIFE, 2);
        }

        // Activities started before this instance registered were never counted, so their stops
        // can drive the count below zero. Clamping makes later starts count up from zero again.
        startNum = Math.max(startNum, 0);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public final void unityApplicationBecomeActive() {
        // Repeated calls while already in the foreground send nothing.
        if (!isApplicationEnterBackground) return;
        isApplicationEnterBackground = false;  //  代表回到前台

        //  应用前后台切换消息，状态 1 表示回到前台
        UnityMessage.sendMessage(MessageRetain.APPLICATION_LIFE, 1);
    }

}
