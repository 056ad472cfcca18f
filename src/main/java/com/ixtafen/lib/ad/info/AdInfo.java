/*
 * Mutable holder for one ad: its type, platform, ad slot, ad ID, the platform's own object,
 * revenue with a currency and an optional scene, plus a string map for extra fields. Every setter
 * stores its argument as given, without checks.
 */
package com.ixtafen.lib.ad.info;

import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.anno.AdType;

import java.util.HashMap;

/**
 * 一条广告的信息：类型、平台、广告位、收益以及展示时的场景
 */
public class AdInfo {
    @AdType
    private String type;
    private String platform;
    private String code;
    private String adId;
    /**
     * Typed as Object, so callers must cast it to the platform class they expect.
     */
    private Object object;
    private double revenuePrice;
    /**
     * Stays "USD" until setRevenueCurrencyCode replaces it; revenuePrice starts at 0.0.
     */
    private String revenueCurrencyCode = "USD";
    @Nullable
    private SceneInfo sceneInfo;
    /**
     * Created with each instance, so putData needs no null check; putting a repeated key
     * overwrites the earlier value.
     */
    private final HashMap<String, String> data = new HashMap<>();

    @AdType
    public String getType() {
        return type;
    }

    public void setType(@AdType String type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 广告位
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * 广告平台的原始对象
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public double getRevenuePrice() {
        return revenuePrice;
    }

    public void setRevenuePrice(double revenuePrice) {
        this.revenuePrice = revenuePrice;
    }

    public String getRevenueCurrencyCode() {
        return revenueCurrencyCode;
    }

    public void setRevenueCurrencyCode(String revenueCurrencyCode) {
        this.revenueCurrencyCode = revenueCurrencyCode;
    }

    @Nullable
    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(@Nullable SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    /**
     * 附加数据，如networkName、placement、adUnitId、format.label
     */
    public void putData(String key, String value) {
        data.put(key, value);
    }

    @Nullable
    public String getData(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        return data.get(key);
    }
}
