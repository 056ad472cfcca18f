/*
 * Supplies the app's Application to the Unity bridge. getApp returns the one given to init if set.
 * Otherwise it looks one up through ActivityThread reflection and then through
 * UnityPlayer.currentActivity, and throws when both lookups return null.
 */
package com.ew.unity.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

public class Common {
    public static final Common sINSTANCE = new Common();

    public static Application getApp() {
        if (sINSTANCE.mApp == null) {
            // The second check inside the lock stops a thread that waited for it from repeating
            // the lookup.
            synchronized (sINSTANCE) {
                if (sINSTANCE.mApp == null) sINSTANCE.mApp = getAppInner();
            }
        }

        return sINSTANCE.mApp;
    }

    @SuppressLint("PrivateApi")
    public static Application getAppByReflect() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object thread = activityThreadClass.getMethod("currentActivityThread").invoke((Object)null);
            return (Application)activityThreadClass.getMethod("getApplication").invoke(thread);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Application getAppByUnityPlayer() {
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            // A null currentActivity makes getApplication throw. That exception is caught, and the
            // method returns null so getAppInner reaches its error.
            Activity activity = (Activity) unityPlayerClass.getField("currentActivity").get(unityPlayerClass);
            return activity.getApplication();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Application getAppInner() {
        Application app = getAppByReflect();
        if (app == null) app = getAppByUnityPlayer();

        if (app == null) throw new RuntimeException("Get application error. Please call Common.init() init.");
        return app;
    }

    /**
     * This overwrites any Application found earlier and can be called at any time.
     */
    public static void init(Application application) {
        sINSTANCE.mApp = application;
    }

    public Application mApp = null;
}
