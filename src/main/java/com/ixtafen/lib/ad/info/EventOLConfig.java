/*
 * Holds on/off switches for ad statistics events and fills them lazily from a remote config value
 * named IxtafenEventConfig. Callers use get(), which parses the JSON into a temporary instance,
 * copies its eight flags onto this one and marks this one loaded, so later calls return without
 * parsing again.
 */
package com.ixtafen.lib.ad.info;

import com.ixtafen.lib.config.ConfigHelper;
import com.google.gson.annotations.Expose;

import ixtafen.util.GsonHolder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 事件统计上线配置
 */
public class EventOLConfig {

    /**
     * Set only after a successful parse, so a missing, empty or malformed value leaves it false
     * and the next get() call tries again.
     */
    @Expose(serialize = false, deserialize = false)
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * These are the defaults used until a remote value is applied: the load-side events start off,
     * and the call events for video, interstitial and splash start on.
     */
    public boolean onAdLoad = false;//广告加载
    public boolean onAdLoadStart = false;//广告开始加载
    public boolean onAdLoadFail = false;//广告加载失败
    public boolean onAdError = false;//广告错误
    public boolean onAdCallVideo = true;//广告调用 视频
    public boolean onAdCallInterstitial = true;//广告调用 插屏
    public boolean onAdCallBanner = false;//广告调用 横幅
    public boolean onAdCallSplash = true;//广告调用 开屏

    /**
     * Copies the remote "IxtafenEventConfig" JSON into this instance; fields absent from the JSON
     * keep the defaults that Gson's no-arg construction gives them.
     */
    public EventOLConfig get() {
        if (!isInit.get()) {
            // A null or empty result skips parsing and keeps the current values.
            String json = ConfigHelper.getAbTestOrConfigValue("IxtafenEventConfig", null);
            if (json != null && !json.isEmpty()) {
                try {
                    EventOLConfig eventOLConfig = GsonHolder.getGson().fromJson(json, EventOLConfig.class);
                    if (eventOLConfig != null) {
                        onAdLoad = eventOLConfig.onAdLoad;
                        onAdLoadStart = eventOLConfig.onAdLoadStart;
                        onAdLoadFail = eventOLConfig.onAdLoadFail;
                        onAdError = eventOLConfig.onAdError;
                        onAdCallVideo = eventOLConfig.onAdCallVideo;
                        onAdCallInterstitial = eventOLConfig.onAdCallInterstitial;
                        onAdCallBanner = eventOLConfig.onAdCallBanner;
                        onAdCallSplash = eventOLConfig.onAdCallSplash;
                        // Set last, so an exception thrown while parsing leaves the flag clear.
                        isInit.set(true);
                    }
                } catch (Exception e) {
                    // Parse failures are only printed; the current values stay and nothing is
                    // thrown to the caller.
                    e.printStackTrace();
                }
            }
        }
        // Returning this lets callers chain a read, e.g. config.get().onAdCallBanner.
        return this;
    }
}
