// Stand-in for the Unity engine's player view (the engine and the game are not part of this project).
// It holds no game: it records what the app sends to Unity, and once resumed it plays the Unity side's
// calls from the script file named by the system property "unity.script" (see com.ew.unity.agent.UnityScript).
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.widget.FrameLayout;

import com.ew.unity.agent.NativeAgent;
import com.ew.unity.agent.UnityScript;

public class UnityPlayer extends FrameLayout {

    /** The activity hosting the player, as the engine sets it. */
    public static Activity currentActivity;

    private boolean started;

    public UnityPlayer(Context context) {
        this(context, null);
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /** A call of a game object's method, e.g. UnitySendMessage("_EW_GE_", "StartGame", "1#3"). */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        NativeAgent.record("UnitySendMessage " + gameObject + " " + method + " " + message, 0, 0, null);
    }

    /** The first resume starts the game: it reports started, then plays the script. */
    public void resume() {
        // Only the first resume acts; Unity resumes its engine on every call, and the other
        // lifecycle hooks here are empty.
        if (started) return;
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAgent.unityStarted();
            String script = System.getProperty("unity.script");
            if (script != null && !script.isEmpty()) {
                UnityScript.playFile(script);
            }
        });
    }

    public void pause() {
    }

    public void quit() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void lowMemory() {
    }

    public boolean injectEvent(InputEvent event) {
        // Always false here, where Unity's player hands the event to its engine.
        return false;
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
