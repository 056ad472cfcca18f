/*
 * Share and save calls, each a default method handing the proxy, activity and arguments to
 * MediaBridgeStubs; both are annotated to run on a worker thread.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import unity.bridge.MediaBridgeStubs;

/**
 * 处理调用分享或者保存相关接口实现接口
 */
public interface MediaProxy {

    /**
     * 分享数据
     */
    @WorkerThread
    default void share(@NonNull Activity activity, String data, int type, int channel, boolean success) {
        MediaBridgeStubs.playMedia(this, activity, data, type, channel, success);
    }

    /**
     * 保存路径下的文件
     */
    @WorkerThread
    default void save(@NonNull Activity activity, String path, int type, boolean callback) {
        MediaBridgeStubs.preloadMedia(this, activity, path, type, callback);
    }
}
