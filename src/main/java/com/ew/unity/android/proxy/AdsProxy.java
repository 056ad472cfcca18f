/*
 * Declares the ad calls a channel offers: banners, interstitials, rewarded videos and online
 * parameters. Every default method forwards the proxy itself, the activity and its arguments to a
 * static method in AdsBridgeStubs and returns that method's result, so an implementing class
 * inherits working calls and overrides only what it changes. All are annotated as callable from
 * any thread.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.data.UnityAgentAdsData;

import unity.bridge.AdsBridgeStubs;

/**
 * 广告渠道抽象代理接口
 */
public interface AdsProxy {

    @AnyThread
    default void showBanner(@NonNull Activity activity, @Nullable String placementId) {
        // A null placementId is passed through unchanged; no default placement is chosen here.
        AdsBridgeStubs.showAd(this, activity, placementId);
    }

    @AnyThread
    default void hideBanner(@NonNull Activity activity, @Nullable String placementId) {
        AdsBridgeStubs.hideAd(this, activity, placementId);
    }

    @AnyThread
    default boolean hasBanner(@NonNull Activity activity) {
        return AdsBridgeStubs.isAdLoaded(this, activity);
    }

    @AnyThread
    default float getBannerHeight(@NonNull Activity activity, boolean isPortrait) {
        // isPortrait is forwarded as given; this method does no orientation handling itself.
        return AdsBridgeStubs.getAdVolume(this, activity, isPortrait);
    }

    @AnyThread
    default void showInterstitial(@NonNull Activity activity, @Nullable String placementId) {
        AdsBridgeStubs.loadAd(this, activity, placementId);
    }

    @AnyThread
    default boolean hasInterstitial(@NonNull Activity activity) {
        return AdsBridgeStubs.isAdReady(this, activity);
    }

    /**
     * The callback goes to the stub untouched; results arrive through it, not as a return value.
     */
    @AnyThread
    default void showIncentiveVideo(@NonNull Activity activity, @Nullable String placementId, @NonNull UnityAgentCallback<UnityAgentAdsData> callback) {
        AdsBridgeStubs.initialize(this, activity, placementId, callback);
    }

    @AnyThread
    default boolean hasIncentiveVideo(@NonNull Activity activity) {
        return AdsBridgeStubs.isAdShowing(this, activity);
    }

    @AnyThread
    default String getOnlineParam(@NonNull Activity activity, @NonNull String key) {
        return AdsBridgeStubs.getAdValue(this, activity, key);
    }
}
