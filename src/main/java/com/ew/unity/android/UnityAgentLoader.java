/*
 * Starts the agent in one of two ways: onCreate from an Application, which also sets up
 * InternalApplication, or inject, which marks inject mode instead. Both load the native library
 * before touching UnityActivitiesLife. debugInject can later swap every proxy for a debug
 * collection that writes to an added TextView.
 */
package com.ew.unity.android;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ew.unity.android.internal.DebugUnityAgentProxyCollection;
import com.unity3d.player.UnityPlayer;

@SuppressWarnings("unused")
public final class UnityAgentLoader {

    @Keep
    public static void debugInject() {
        // Any exception is only printed, so a failed debug setup never reaches the caller.
        try {
            Activity activity = UnityPlayer.currentActivity;
            if (activity == null) {
                return;
            }
            View view = activity.getWindow().getDecorView();
            if (view instanceof ViewGroup) {
                // The view is added on the main thread because Android views may only be changed
                // from the UI thread.
                UnityAgent.postMainThread(
                        () -> UnityAgentLoader.addDebugView(activity, view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static void inject() {
        fixAndroidPatch();
        UnityAgent.initNative();
        UnityAgent.getInstance().injectMode = true;
        UnityActivitiesLife.getInstance();
    }

    public static void onCreate(@NonNull Application application) {
        fixAndroidPatch();
        InternalApplication.init(application);
        UnityAgent.initNative();
        UnityActivitiesLife.getInstance();
    }

    private static void addDebugView(Activity activity, View view) {
        TextView textView = new TextView(activity);
        ((ViewGroup) view).addView(textView);
        // One debug object replaces all six proxies at once.
        UnityAgent.getInstance().replaceAllProxy(new DebugUnityAgentProxyCollection(textView));
    }

    private static void fixAndroidPatch() {
    }
}
