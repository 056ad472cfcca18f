/*
 * Declares operations-side calls: event tracking in three forms, feedback and rating. Each default
 * method forwards the proxy, activity and arguments to a static method in OperateBridgeStubs and
 * returns nothing.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import unity.bridge.OperateBridgeStubs;

/**
 * 与运营相关的接口
 */
public interface OperateProxy {

    @AnyThread
    default void onEvent(@NonNull Activity activity, int type, @NonNull String eventId) {
        OperateBridgeStubs.trackEvent(this, activity, type, eventId);
    }

    /**
     * Overload with string-valued parameters; paramMap may be null and is passed through
     * unchecked.
     */
    @AnyThread
    default void onEvent(@NonNull Activity activity, int type, @NonNull String eventId, @Nullable Map<String, String> paramMap) {
        OperateBridgeStubs.trackEventWithParams(this, activity, type, eventId, paramMap);
    }

    /**
     * Like onEvent but takes Object-valued parameters, sent to a different stub method.
     */
    @AnyThread
    default void onEventPlus(@NonNull Activity activity, int type, @NonNull String eventId, @Nullable Map<String, Object> paramMap) {
        OperateBridgeStubs.trackTimedEvent(this, activity, type, eventId, paramMap);
    }

    @AnyThread
    default void feedback(@NonNull Activity activity, @Nullable String channel) {
        OperateBridgeStubs.trackStart(this, activity, channel);
    }

    /**
     * url may be null; it is forwarded as given.
     */
    @AnyThread
    default void rate(@NonNull Activity activity, @Nullable String url) {
        OperateBridgeStubs.trackEnd(this, activity, url);
    }
}
