/*
 * An ad-policy contract that an ad layer asks, for a given scene, whether each kind of ad may show
 * now. It is told when each ad is shown or closed, and it reports whether a policy is configured
 * and what that policy says.
 */
package com.ixtafen.lib.ad.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;

/**
 * 广告策略控制器：决定各类广告此刻能否展示
 */
public interface IAdController {
    /**
     * 是否配置了合理的广告策略
     */
    boolean onCheck();

    /**
     * 策略说明，没有策略时为null
     */
    @Nullable
    String onGetExplain();

    void onAdShow(@NonNull AdInfo ad);

    void onAdClose(@NonNull AdInfo ad);

    /**
     * 横幅广告关闭时是否隐藏横幅
     */
    boolean canCloseBanner();

    boolean canShowSplash(@NonNull SceneInfo scene);

    boolean canShowBanner(@NonNull SceneInfo scene);

    boolean canShowNative(@NonNull SceneInfo scene);

    boolean canShowInterstitialVideo(@NonNull SceneInfo scene);

    boolean canShowVideo(@NonNull SceneInfo scene);

    boolean canShowInterstitial(@NonNull SceneInfo scene);
}
