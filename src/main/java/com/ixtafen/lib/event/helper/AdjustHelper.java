/*
 * Wraps the Adjust SDK: init builds an AdjustConfig, starts Adjust, then replays the event tokens
 * that event(String) queued before init. The other methods forward lifecycle calls, identifier
 * reads, events and ad revenue to Adjust. event(String) and init share the static flag
 * isInitSuccess and the static token list, so queued tokens are sent only once init runs. When
 * SdkManager.hasSdkX() is true, plain token events go to SdkXHelper instead of Adjust. Debug mode
 * picks the sandbox environment and verbose logging, and adds local logging to trackEvent and
 * trackAdRevenue.
 */
package com.ixtafen.lib.event.helper;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import sdk.AppHolder;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdjustHelper {

    /**
     * Event tokens queued by event(String) before init; init drains and clears them.
     */
    private static List<String> tokenListCache = new ArrayList<>();
    /**
     * Set true only by init, after Adjust.onCreate; while it is false, tokens keep queuing as long
     * as canInitEvent() holds.
     */
    private static boolean isInitSuccess = false;

    /**
     * Registered in init as the attribution listener; each time Adjust reports changed
     * attribution, it copies the tracker name and the current Adjust id into user properties
     * through IxtafenEvent.
     */
    private static void setAttributionUserProperties(AdjustAttribution attribution) {
        // 渠道
        IxtafenEvent.setUserProperty("adjust_tracker_name", attribution.trackerName);
        // Adjust 的 id
        IxtafenEvent.setUserProperty("adjust_id", Adjust.getAdid());
    }

    public static void event(String eventToken) {
        if (SdkManager.hasSdkX()) {
            SdkXHelper.eventAdjust(eventToken);
            return;
        }
        // Queues only when Adjust is not yet initialized and the local config allows event init;
        // if canInitEvent() is false, the token is sent straight to Adjust even before init.
        if (!isInitSuccess && AppHolder.getSdkLocalConfig().canInitEvent()) {
            tokenListCache.add(eventToken);
            return;
        }
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    /**
     * This revenue variant skips both the SdkX routing and the pre-init queue, so it always calls
     * Adjust.trackEvent directly.
     */
    public static void event(String key, double value, String currency) {
        AdjustEvent event = new AdjustEvent(key);
        event.setRevenue(value, currency);
        Adjust.trackEvent(event);
    }

    public static void trackEvent(String name, Map<String, String> params) {
        AdjustEvent event = new AdjustEvent(name);
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Null values are dropped from the callback parameters, but the debug log below gets a
            // copy of the full map, nulls included.
            if (value != null) {
                event.addCallbackParameter(key, value);
            }
        }

        // In debug builds the event is only logged and never sent to Adjust.
        if (!AppHolder.isDebug()) {
            Adjust.trackEvent(event);
        }
        if (AppHolder.isDebug()) {
            IxtafenLog.logEvent("LTV", name, new HashMap<>(params));
        }
    }
    /**
     * 初始化 Adjust
     *
     * @param context     上下文
     * @param appToken    您在Adjust后台创建的app标识，这是必填参数
     */
    public static void init(Context context, String appToken, boolean isDebug) {
        IxtafenLog.logSdkInfo("【Adjust】初始化成功");

        // 初始化基础库配置
        String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        if (isDebug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        config.setOnAttributionChangedListener(AdjustHelper::setAttributionUserProperties);

        Adjust.onCreate(config);

        // The flag is set before the replay so each event(token) call reaches Adjust instead of
        // re-queuing into the list being iterated, which would throw
        // ConcurrentModificationException.
        isInitSuccess = true;
        // 补发初始化前缓存的事件
        for (String token : tokenListCache) {
            event(token);
        }
        tokenListCache.clear();
    }

    /**
     * activity onPause
     */
    public static void onPause() {
        Adjust.onPause();
    }

    /**
     * activity onResume
     */
    public static void onResume() {
        Adjust.onResume();
    }

    /**
     * 尝试读取 IMEI 信息
     */
    public static void readImei() {
        AdjustImei.readImei();
    }

    /**
     * 尝试读取 OAID
     */
    public static void readOaid() {
        AdjustOaid.readOaid();
    }

    public static void trackAdRevenue(String source, double revenue, String networkName, String adUnitId, String placement) {
        // Ad revenue is dropped entirely unless the plugin config allows LTV ad tracking.
        if (!AppHolder.getSdkLocalConfig().getPluginConfig().canLtvAd()) {
            return;
        }
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(source);
        // Currency is fixed to USD, so the revenue passed in is reported as dollars.
        adjustAdRevenue.setRevenue(revenue, "USD");
        adjustAdRevenue.setAdRevenueNetwork(networkName);
        adjustAdRevenue.setAdRevenueUnit(adUnitId);
        adjustAdRevenue.setAdRevenuePlacement(placement);

        Adjust.trackAdRevenue(adjustAdRevenue);
        if (AppHolder.isDebug()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("source", source);
            map.put("revenue", revenue);
            map.put("currency", "USD");
            map.put("networkName", networkName);
            map.put("adUnitId", adUnitId);
            // placement is optional: it is left out of the debug map when null, while the Adjust
            // object receives it as passed.
            if (placement != null) {
                map.put("placement", placement);
            }
            IxtafenLog.logEvent("LTV(Max)", "AdRevenue", map);
        }
    }
}
