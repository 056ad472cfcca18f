package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataCreator;
import com.ew.unity.android.UnityAgent;

import unity.bridge.ConnectionBridgeStubs;

/**
 * Three call shapes keyed by the integer what: fire-and-forget, async callback, and synchronous
 * return.
 */
public interface ConnectionProxy {

    /**
     * 不需要回调的交互接口
     *
     * @param activity 当前Activity环境
     * @param what     接口类型
     * @param data     接口入参
     */
    @AnyThread
    default void unityCall(@NonNull Activity activity, int what, @NonNull NativeDataCreator data) {
        ConnectionBridgeStubs.closeConnection(this, activity, what, data);
    }

    /**
     * 具有回调的交互接口
     *
     * @param activity 当前Activity环境
     * @param what     接口类型
     * @param data     接口入参
     * @param callback 调用结果回调
     */
    @AnyThread
    default void unityCallCallback(@NonNull Activity activity, int what, @NonNull NativeDataCreator data, @NonNull UnityAgent.Callback callback) {
        ConnectionBridgeStubs.requestConnection(this, activity, what, data, callback);
    }

    /**
     * 接口调用，然后同步返回结果
     *
     * @param activity 当前Activity环境
     * @param what     接口类型
     * @param data     接口入参
     * @return 返回接口调用结果
     */
    @AnyThread
    @Nullable
    default NativeData unityCallReturn(@NonNull Activity activity, int what, @NonNull NativeDataCreator data) {
        return ConnectionBridgeStubs.createNativeData(this, activity, what, data);
    }

}
