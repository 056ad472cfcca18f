package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * 处理调用分享或者保存相关接口实现接口
 */
public interface MediaProxy {

    /**
     * 分享数据
     */
    @WorkerThread
    void share(@NonNull Activity activity, String data, int type, int channel, boolean success);

    /**
     * 保存路径下的文件
     */
    @WorkerThread
    void save(@NonNull Activity activity, String path, int type, boolean callback);
}
