package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.data.UnityAgentAdsData;

/**
 * 广告渠道抽象代理接口
 */
public interface AdsProxy {

    /**
     * Every method here is marked AnyThread, so an implementation must not assume it runs on the
     * main thread.
     */
    @AnyThread
    void showBanner(@NonNull Activity activity, @Nullable String placementId);

    @AnyThread
    void hideBanner(@NonNull Activity activity, @Nullable String placementId);

    @AnyThread
    boolean hasBanner(@NonNull Activity activity);

    /**
     * isPortrait selects which orientation the returned height is measured for.
     */
    @AnyThread
    float getBannerHeight(@NonNull Activity activity, boolean isPortrait);

    @AnyThread
    void showInterstitial(@NonNull Activity activity, @Nullable String placementId);

    @AnyThread
    boolean hasInterstitial(@NonNull Activity activity);

    /**
     * The callback is non-null and carries the reward result as UnityAgentAdsData.
     */
    @AnyThread
    void showIncentiveVideo(@NonNull Activity activity, @Nullable String placementId, @NonNull UnityAgentCallback<UnityAgentAdsData> callback);

    @AnyThread
    boolean hasIncentiveVideo(@NonNull Activity activity);

    /**
     * Reads a named online parameter; key must be non-null.
     */
    @AnyThread
    String getOnlineParam(@NonNull Activity activity, @NonNull String key);
}
