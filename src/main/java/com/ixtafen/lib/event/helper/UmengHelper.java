/*
 * Static facade over the Umeng analytics SDK. preInit sets logging from the app debug flag and
 * pre-initializes with a package string and channel; init then sets up the app key. The remaining
 * methods forward session lifecycle, process kill and error reports to MobclickAgent. No state is
 * kept here, so the order of preInit, init and lifecycle calls is left to callers.
 */
package com.ixtafen.lib.event.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.AppHolder;
import com.ixtafen.lib.core.tools.SdkThreadPool;
import com.ixtafen.lib.log.IxtafenLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UmengHelper {

    /**
     * 初始化
     */
    public static void init(Context context, @NonNull String appKey, String sdkName, @Nullable String pushSdkName) {
        IxtafenLog.logSdkInfo("【友盟】初始化成功");
        // Device type is fixed to phone, and pushSdkName may be null.
        UMConfigure.init(context, appKey, sdkName, UMConfigure.DEVICE_TYPE_PHONE, pushSdkName);
    }

    /**
     * 预初始化
     */
    public static void preInit(Context context, String packVsN, String channel) {
        IxtafenLog.logSdkInfo("【友盟】预初始化成功");
        // Umeng logging follows the IxtafenCore debug flag, not a parameter.
        UMConfigure.setLogEnabled(AppHolder.isDebug());
        UMConfigure.preInit(context, packVsN, channel);
    }

    /**
     * activity onResume
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * activity onPause
     */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * 进程结束时调用
     */
    public static void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    /**
     * 发送事件（当前不做任何处理）
     *
     * @param id  事件名称
     * @param map 事件描述
     */
    public static void event(Context context, String id, Map<String, Object> map) {
    }

    /**
     * 发送错误消息栈日志
     */
    public static void reportError(Context context, String error) {
        // The report is wrapped in a task for SdkThreadPool.run, which calls sendReportError with
        // the captured context and error string.
        SdkThreadPool.run(() -> sendReportError(context, error));

    }

    private static void sendReportError(Context context, String error) {
        MobclickAgent.reportError(context, error);
    }
}
