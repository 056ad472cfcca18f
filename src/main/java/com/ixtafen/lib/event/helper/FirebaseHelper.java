/*
 * Thin static wrappers that get the FirebaseAnalytics instance for the context on each call and
 * pass the user property or event on unchanged.
 */
package com.ixtafen.lib.event.helper;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics
 */
public class FirebaseHelper {

    /**
     * 设置用户属性
     */
    public static void setUserProperty(Context context, String key, @Nullable String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(key, value);
    }

    /**
     * 发送事件
     */
    public static void event(Context context, String eventName, @Nullable Bundle bundle) {
        // A null bundle logs the event with no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }
}
