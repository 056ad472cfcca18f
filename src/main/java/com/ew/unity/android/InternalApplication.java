/*
 * Supplies the process Application on demand: either the one given to init or one found by
 * reflection on first use. getApp checks twice around a lock so the lookup runs once. The lookup
 * tries ActivityThread's current application first, then the Application of UnityPlayer's
 * currentActivity, and throws if both yield null.
 */
package com.ew.unity.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class InternalApplication {

    private static final InternalApplication sINSTANCE = new InternalApplication();
    private Application mApp = null;

    public InternalApplication() {

    }

    public static Application getApp() {
        final InternalApplication self = sINSTANCE;
        if (self.mApp == null) {
            synchronized (self) {
                if (self.mApp == null) {
                    self.mApp = InternalApplication.getAppInner();
                }
            }
        }
        return self.mApp;
    }

    @SuppressLint("PrivateApi")
    private static Application getAppByReflect() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // Both calls go to the framework's hidden ActivityThread class. Any exception is
            // printed and turned into null so that the next source is tried.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Method getApplication = activityThreadClass.getMethod("getApplication");
            return (Application) getApplication.invoke(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Application getAppByUnityPlayer() {
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Field currentActivity = unityPlayerClass.getField("currentActivity");
            // The field is static, so the object passed to get is ignored. A null activity causes
            // a NullPointerException, which is caught and returns null.
            Activity activity = (Activity) currentActivity.get(unityPlayerClass);
            return activity.getApplication();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Application getAppInner() {
        Application application = getAppByReflect();
        if (application == null) {
            application = getAppByUnityPlayer();
        }
        if (application == null) {
            throw new RuntimeException("Get application error." +
                    " Please call InternalApplication.init() init.");
        }
        return application;
    }

    public static void init(Application application) {
        // Sets the field directly and replaces any value already found, so calling this before
        // getApp skips reflection.
        InternalApplication.sINSTANCE.mApp = application;
    }
}
