/*
 * Loads and shows a Toutiao full-screen video ad as an interstitial. loadAd makes sure TouTiaoSDK
 * is initialised, builds an AdSlot from the code id parsed out of adData.adId, and hands
 * fullScreenVideoAdListener to the SDK. That listener stores the loaded ad, sets ready and reports
 * success or error to adsListener. show plays the stored ad once and drops it. interactionListener
 * then reports show, click and close, and the close clears ready so that a new load is needed.
 */
package com.ew.sdk.nads.ad.toutiao;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;

public class TouTiaoInterstitial extends InterstitialAdAdapter {

    /**
     * A new instance is created on every loadAd call, from the application object rather than the
     * current activity.
     */
    public TTAdNative adNative;
    /**
     * Holds the last loaded ad until show consumes it; it is null before a successful load and
     * after show.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // Initialisation happens lazily on the first load; initAd also returns early by itself
        // once it has run.
        if (!TouTiaoSDK.isInitTT) {
            TouTiaoSDK.initAd();
        }
        try {
            adNative = TTAdSdk.getAdManager().createAdNative(AppStart.mApp);

            // For an adId such as "tt_945" the code id is "945"; an adId without "_" gives null,
            // which goes into the slot as is.
            String codeId = TouTiaoSDK.parseCodeId(adData.adId);
            // 加载参数设置
            AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)// 配置是否支持 DeepLink 点击跳转，默认支持
                .setImageAcceptedSize(1080, 1920)// 竖版 请求视频的size
                .build();
            // The start-of-load event is sent before the request, so listeners see it even when
            // the request then fails through onError.
            adsListener.onAdStartLoad(adData);
            adNative.loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener);
        } catch (Exception e) {
            // An exception while building or sending the request is only logged; ready, loading
            // and adsListener are left untouched.
            DLog.e(e);
        }
    }

    @Override
    public void show(String page) {
        super.show(page);
        try {
            if (fullScreenVideoAd != null) {
                fullScreenVideoAd.showFullScreenVideoAd(BaseAgent.currentActivity);
                // Clearing the ad makes a second show call do nothing until another load stores a
                // new ad; ready stays true until onAdClose.
                fullScreenVideoAd = null;
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public String getName() {
        return "toutiao";
    }

    public TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String msg) {//请求广告失败时回调
            ready = false;
            loading = false;
            // The error text joins code and message with a space, so code 5 with message "x" gives
            // "5 x".
            adsListener.onAdError(adData, code + " " + msg, null);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {//插屏广告视频素材加载完毕回调
            // A null ad is handled like a failed request, so ready never becomes true without an
            // ad to show.
            if (ad == null) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, "TTFullScreenVideoAd is null", null);
                return;
            }
            fullScreenVideoAd = ad;
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
            // The interaction listener is attached after success is reported; its events only
            // arrive once show plays the ad.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
        }

        @Override
        public void onFullScreenVideoCached() {//插屏广告视频素材缓存完毕回调
            if (DLog.isDebug()) DLog.d("TouTiaoInterstitial_onFullScreenVideoCached");
        }
    };

    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override//插屏广告展示时回调
        public void onAdShow() {
            adsListener.onAdShow(adData);
        }

        @Override//插屏广告视频播放完毕回调
        public void onVideoComplete() {
            if (DLog.isDebug()) DLog.d("TouTiaoInterstitial_onVideoComplete!");
        }

        @Override//插屏模板广告中间被点击时回调
        public void onAdVideoBarClick() {
            adsListener.onAdClicked(adData);
        }

        @Override//插屏广告关闭回调
        public void onAdClose() {
            // Closing is where ready is cleared after a successful load and show, so isReady stays
            // true from load success until the user closes the ad.
            ready = false;
            loading = false;
            adsListener.onAdClosed(adData);
        }

        @Override//插屏广告跳过回调
        public void onSkippedVideo() {
            if (DLog.isDebug()) DLog.d("TouTiaoInterstitial_onSkippedVideo!");
        }
    };

}
