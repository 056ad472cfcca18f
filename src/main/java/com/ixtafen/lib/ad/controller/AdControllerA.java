/*
 * Decides whether each ad format may show, and only interstitials and interstitial videos are ever
 * refused. The config is fetched from onGetDefConfig on first use and then kept. onAdShow and
 * onAdClose record the last interstitial time and the last closed rewarded video time on the
 * elapsedRealtime clock, and canShowInterstitial compares those times with the config's cooldowns,
 * which are given in seconds. Subclasses supply the finished level count, which is read afresh on
 * every check.
 */
package com.ixtafen.lib.ad.controller;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;

/**
 * A方案广告策略：只控制插屏。从第offset关起，每step关(0为每关)，启动后firstCdTime秒才有第一个插屏，
 * 之后两次插屏间隔cdTime秒，看完激励视频后afVideoTime秒内不出插屏；其他广告不限制。
 */
public abstract class AdControllerA implements IAdController {

    /**
     * 已完成的关卡数
     */
    public abstract int onGetLevelNum();

    /**
     * 默认策略配置
     */
    @NonNull
    public abstract CtrlConfig onGetDefConfig();

    /**
     * Taken when the controller is built, so the first cooldown runs from construction and not
     * from the first check.
     */
    private final long startTime = SystemClock.elapsedRealtime();
    /**
     * -1 means no interstitial has been shown yet, which sends canShowInterstitial to the
     * first-cooldown branch; lastVideoTime uses -1 the same way to mean no video window.
     */
    private long lastInterstitialTime = -1;
    private long lastVideoTime = -1;
    private CtrlConfig config;

    private CtrlConfig config() {
        if (config == null) {
            config = onGetDefConfig();
        }
        return config;
    }

    @Override
    public boolean onCheck() {
        return config().insCtrl != null;
    }

    @Nullable
    @Override
    public String onGetExplain() {
        CtrlConfig.InsCtrl ins = config().insCtrl;
        if (ins == null) {
            return null;
        }
        // A step of 0 means every level, so it is printed as 1; offset 1 with step 0 reads
        // "第1关起每1关".
        return "插屏:首次冷却" + ins.firstCdTime + "秒,冷却" + ins.cdTime + "秒,第" + ins.offset
                + "关起每" + Math.max(ins.step, 1) + "关,视频后" + ins.afVideoTime + "秒";
    }

    @Override
    public void onAdShow(@NonNull AdInfo ad) {
        // Both interstitial kinds share one cooldown, so either kind delays the other.
        if ("interstitial".equals(ad.getType()) || "interstitial_video".equals(ad.getType())) {
            lastInterstitialTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onAdClose(@NonNull AdInfo ad) {
        // Only the close of a rewarded video starts the afVideoTime window; showing one records
        // nothing.
        if ("video".equals(ad.getType())) {
            lastVideoTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public boolean canCloseBanner() {
        return false;
    }

    @Override
    public boolean canShowSplash(@NonNull SceneInfo scene) {
        return true;
    }

    @Override
    public boolean canShowBanner(@NonNull SceneInfo scene) {
        return true;
    }

    @Override
    public boolean canShowNative(@NonNull SceneInfo scene) {
        return true;
    }

    @Override
    public boolean canShowInterstitialVideo(@NonNull SceneInfo scene) {
        return canShowInterstitial(scene);
    }

    @Override
    public boolean canShowVideo(@NonNull SceneInfo scene) {
        return true;
    }

    @Override
    public boolean canShowInterstitial(@NonNull SceneInfo scene) {
        CtrlConfig.InsCtrl ins = config().insCtrl;
        if (ins == null) {
            return false;
        }
        int level = onGetLevelNum();
        if (level < ins.offset) {
            return false;
        }
        // With offset 2 and step 3, levels 2, 5 and 8 pass, while level 4 gives (4-2)%3=2 and is
        // refused. A step of 0 or less skips this test.
        if (ins.step > 0 && (level - ins.offset) % ins.step != 0) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        // The seconds are multiplied as a long. The comparison is strict, so at exactly
        // afVideoTime seconds the window has already ended.
        if (lastVideoTime >= 0 && now - lastVideoTime < ins.afVideoTime * 1000L) {
            return false;
        }
        if (lastInterstitialTime < 0) {
            // With firstCdTime 30, the first interstitial is allowed once 30000 ms have passed
            // since construction, with 30000 itself included.
            return now - startTime >= ins.firstCdTime * 1000L;
        }
        return now - lastInterstitialTime >= ins.cdTime * 1000L;
    }

    /**
     * 策略配置
     */
    public static class CtrlConfig {
        public InsCtrl insCtrl = new InsCtrl();

        /**
         * 插屏控制，时间单位为秒
         */
        public static class InsCtrl {
            public int firstCdTime;
            public int cdTime;
            public int offset;
            public int step;
            public int afVideoTime;
        }
    }
}
