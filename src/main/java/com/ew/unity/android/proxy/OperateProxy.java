package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 与运营相关的接口
 */
public interface OperateProxy {

    /**
     * type is passed through unchanged; the Map overloads differ only in value type, String versus
     * Object.
     */
    @AnyThread
    void onEvent(@NonNull Activity activity, int type, @NonNull String eventId);

    @AnyThread
    void onEvent(@NonNull Activity activity, int type, @NonNull String eventId, @Nullable Map<String, String> paramMap);

    @AnyThread
    void onEventPlus(@NonNull Activity activity, int type, @NonNull String eventId, @Nullable Map<String, Object> paramMap);

    @AnyThread
    void feedback(@NonNull Activity activity, @Nullable String channel);

    /**
     * url may be null.
     */
    @AnyThread
    void rate(@NonNull Activity activity, @Nullable String url);
}
