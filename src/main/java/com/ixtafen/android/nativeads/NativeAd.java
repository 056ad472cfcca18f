/*
 * Reads a debug switch from a system property through reflection, and forwards named events with
 * JSON parameters to a data agent. The agent is fetched lazily and held only weakly, so it is
 * fetched again once it has been collected.
 */
package com.ixtafen.android.nativeads;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import com.zenratra.sdk.dataacqu.YFDataAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class NativeAd {
    /**
     * Null until the first successful trackEvents call, and its referent may be cleared at any
     * time.
     */
    private static WeakReference<YFDataAgent> sAgent;

    private NativeAd() {
    }

    @SuppressLint("PrivateApi")
    private static String getSystemProperty() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            return (String) get.invoke(null, "debug.nativead.log");
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * 是否打印调试信息
     *
     * @return true：打印调试信息
     */
    @Keep
    public static boolean isDebug() {
        return "1".equals(getSystemProperty());
    }

    /**
     * 统计事件
     *
     * @param eventName 事件名
     * @param param     Json格式的参数
     */
    @Keep
    public static void trackEvents(String eventName, String param) {
        try {
            YFDataAgent agent;
            // Reuses the cached agent unless the reference is absent or cleared; if sharedInstance
            // returns null, the event is dropped.
            if (sAgent == null || (agent = sAgent.get()) == null) {
                agent = YFDataAgent.sharedInstance("YOUR_APP_KEY");
                if (agent == null) {
                    return;
                }
                sAgent = new WeakReference<>(agent);
            }
            // A param that is not valid JSON throws here, and only a stack trace is printed.
            agent.trackEvent(eventName, new JSONObject(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
