/*
 * Loads and shows a Toutiao rewarded video ad. loadAd makes sure TouTiaoSDK is initialised, builds
 * an AdSlot from the code id in adData.adId, and hands rewardVideoAdListener to the SDK. That
 * listener keeps the loaded ad, sets ready and reports success or error. show plays the stored ad
 * once in the current activity and drops it. interactionListener then reports show, click, reward
 * and close to adsListener, and the close clears ready and loading.
 */
package com.ew.sdk.nads.ad.toutiao;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.plugin.BaseAgent;

public class TouTiaoVideo extends VideoAdAdapter {

    /**
     * Recreated on every loadAd call, from the current activity.
     */
    public TTAdNative adNative;
    /**
     * Holds the loaded ad until show consumes it; it is null before a successful load and after
     * show.
     */
    public TTRewardVideoAd rewardVideoAd;

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        if (!TouTiaoSDK.isInitTT) {
            TouTiaoSDK.initAd();
        }
        try {
            adNative = TTAdSdk.getAdManager().createAdNative(BaseAgent.currentActivity);

            // The code id is taken from adData.adId with the same "_" split used by the
            // interstitial; a malformed adId gives null.
            String codeId = TouTiaoSDK.parseCodeId(adData.adId);
            AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)//竖版 请求视频的size
                .setUserID("user123")
                .build();
            // The start-of-load event is sent before the request, so it precedes any onError or
            // success callback.
            adsListener.onAdStartLoad(adData);
            adNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
        } catch (Exception e) {
            // A failure while building or sending the request is only logged; no error event
            // reaches adsListener.
            DLog.e(e);
        }
    }

    @Override
    public void show(String page) {
        super.show(page);
        try {
            if (rewardVideoAd != null) {
                // The ad is shown in BaseAgent.currentActivity with the GAME_GIFT_BONUS scene and
                // no custom scene name.
                rewardVideoAd.showRewardVideoAd(BaseAgent.currentActivity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                // Dropping the ad makes a repeated show a no-op until the next successful load;
                // ready stays true until onAdClose.
                rewardVideoAd = null;
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public String getName() {
        return "toutiao";
    }

    public TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {//请求广告失败时回调
            ready = false;
            loading = false;
            // Reports the failure as "code msg", for example code 5 with message "x" gives "5 x".
            adsListener.onAdError(adData, code + " " + msg, null);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {//广告数据加载成功回调
            // A null ad counts as a failure, so ready only becomes true when there is an ad to
            // show.
            if (ad == null) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, "TTRewardVideoAd is null", null);
                return;
            }
            rewardVideoAd = ad;
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
            // Attached after success is reported; its callbacks only fire once show plays the ad.
            rewardVideoAd.setRewardAdInteractionListener(interactionListener);
        }

        @Override
        public void onRewardVideoCached() {//广告视频缓存完毕回调
            if (DLog.isDebug()) DLog.d("TouTiaoVideo_onRewardVideoCached");
        }
    };

    public TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override//广告展示时回调
        public void onAdShow() {
            adsListener.onAdShow(adData);
        }

        @Override//广告发生点击回调
        public void onAdVideoBarClick() {
            adsListener.onAdClicked(adData);
        }

        @Override//广告视频播放完毕回调
        public void onVideoComplete() {
            // The reward is granted when playback completes, not from onRewardVerify below.
            adsListener.onRewarded(adData);
        }

        @Override//广告视频播放失败回调
        public void onVideoError() {
            if (DLog.isDebug()) DLog.d("TouTiaoVideo_onVideoError");
        }

        @Override//广告奖励验证回调
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        }

        @Override//广告页面关闭回调
        public void onAdClose() {
            // Closing clears ready, so isReady returns false until another load succeeds.
            ready = false;
            loading = false;
            adsListener.onAdClosed(adData);
        }
    };

}
