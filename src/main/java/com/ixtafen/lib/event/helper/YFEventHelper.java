/*
 * Forwards event tracking, user properties and the login account to YFDataAgent, buffering calls
 * made before its asynchronous init reports success. Until onInitSuccess sets isInitSuccess,
 * event, setUserProperty, setUserPropertyOnce and addUserPropertyValue store their data in four
 * static caches, as long as canInitEvent() holds. On success the caches are replayed and cleared;
 * on failure they stay as they are and the flag stays false. When SdkManager.hasSdkX() is true,
 * events and set properties go to SdkXHelper instead.
 */
package com.ixtafen.lib.event.helper;

import android.app.Activity;

import sdk.AppHolder;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.log.IxtafenLog;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一帆
 */
public class YFEventHelper {
    /**
     * Pending events in call order; each entry keeps a reference to the caller's properties map.
     */
    private static List<EventInfo> mEventInfoCache = new ArrayList<>();
    /**
     * Pending set properties, merged with putAll, so a later value for the same key replaces an
     * earlier one before replay.
     */
    private static Map<String, Object> mPropertyCache = new HashMap<>();
    private static Map<String, Object> mPropertyOnceCache = new HashMap<>();
    /**
     * Pending increments, also merged by key with putAll: queuing {coins: 1} and then {coins: 2}
     * leaves {coins: 2} for the replay.
     */
    private static Map<String, Object> mPropertyAddCache = new HashMap<>();
    private static boolean isInitSuccess = false;

    /**
     * 初始化一帆
     *
     * @param activity Activity
     * @param isDebug  是否debug模式
     */
    public static void init(Activity activity, boolean isDebug) {
        YFDataAgent.setLogSwitch(isDebug);
        YFDataAgent.init(activity, new AcquInitCallBack() {
            @Override
            public void onInitSuccess() {
                // The flag is set before the replay so replayed calls reach YFDataAgent instead of
                // adding to the caches being iterated.
                isInitSuccess = true;
                IxtafenLog.logSdkInfo("【一帆埋点】初始化成功");

                for (EventInfo eventInfo : mEventInfoCache) {
                    event(eventInfo.eventName, eventInfo.properties);
                }

                // Properties replay after all cached events, in the order set, add, then once.
                setUserProperty(mPropertyCache);
                addUserPropertyValue(mPropertyAddCache);
                setUserPropertyOnce(mPropertyOnceCache);
                mEventInfoCache.clear();
                mPropertyCache.clear();
                mPropertyAddCache.clear();
                mPropertyOnceCache.clear();
            }

            @Override
            public void onInitFailed(String msg) {
                // Nothing is replayed on failure, so later calls keep filling the caches while
                // canInitEvent() holds.
                IxtafenLog.logSdkError("【一帆埋点】初始化失败");
            }
        });
    }

    /**
     * 设置登录用户的AccountId
     *
     * @param accountId   账号ID，
     * @param accountType 账号类型名称，格式如“类型#值”
     */
    public static void loginAccount(String accountId, String accountType) {
        YFDataAgent.setLoginAccount(accountId, accountType);
    }

    /**
     * 追踪事件
     *
     * @param eventName  事件名称
     * @param properties 属性
     */
    public static void event(String eventName, Map<String, Object> properties) {
        if (SdkManager.hasSdkX()) {
            SdkXHelper.eventYF(eventName, properties);
            return;
        }

        // An event is cached only when init is still pending and canInitEvent() allows it;
        // otherwise it goes to YFDataAgent at once.
        if (!isInitSuccess && AppHolder.getSdkLocalConfig().canInitEvent()) {
            mEventInfoCache.add(new EventInfo(eventName, properties));
        } else {
            YFDataAgent.trackEvents(eventName, properties);
        }
    }

    /**
     * 生命周期 onCreate
     */
    public static void onCreate() {
    }

    /**
     * 生命周期 onDestroy
     */
    public static void onDestroy() {
    }

    /**
     * 生命周期 onResume
     */
    public static void onResume() {
    }

    /**
     * 生命周期 onPause
     */
    public static void onPause() {
    }

    /**
     * 设置用户属性
     */
    public static void setUserProperty(Map<String, Object> map) {
        if (SdkManager.hasSdkX()) {
            // Under SdkX each key is forwarded as its own call.
            for (String key : map.keySet()) {
                SdkXHelper.setUserPropertyYF(key, map.get(key));
            }
            return;
        }

        if (!isInitSuccess && AppHolder.getSdkLocalConfig().canInitEvent()) {
            mPropertyCache.putAll(map);
        } else {
            YFDataAgent.trackUserSet(map);
        }
    }

    /**
     * 设置用户属性（单次设置）
     */
    public static void setUserPropertyOnce(Map<String, Object> map) {
        // Under SdkX, once-properties go through the same setUserPropertyYF call as ordinary
        // properties.
        if (SdkManager.hasSdkX()) {
            for (String key : map.keySet()) {
                SdkXHelper.setUserPropertyYF(key, map.get(key));
            }
            return;
        }
        if (!isInitSuccess && AppHolder.getSdkLocalConfig().canInitEvent()) {
            mPropertyOnceCache.putAll(map);
        } else {
            YFDataAgent.trackUserSetOnce(map);
        }
    }

    /**
     * 累加用户属性
     *
     * @param properties 属性
     */
    public static void addUserPropertyValue(Map<String, Object> properties) {
        // There is no SdkX check here, so increments always go to the cache or to YFDataAgent.
        if (!isInitSuccess && AppHolder.getSdkLocalConfig().canInitEvent()) {
            mPropertyAddCache.putAll(properties);
        } else {
            YFDataAgent.trackUserAdd(properties);
        }
    }

    /**
     * Holds one queued event until onInitSuccess replays it.
     */
    public static class EventInfo {
        public String eventName;
        public Map<String, Object> properties;

        public EventInfo(String eventName, Map<String, Object> properties) {
            this.eventName = eventName;
            this.properties = properties;
        }
    }
}
