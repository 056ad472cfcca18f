/*
 * Adapts a Mintegral rewarded-video handler to the SDK's video adapter. loadAd parses the unit id,
 * reports init, initializes MobvistaSDK if needed and registers a connectivity receiver once. It
 * then creates a handler for the current activity and starts loading. The listener keeps the
 * inherited ready and loading flags in step and maps SDK callbacks onto adsListener, adding
 * onRewarded before onAdClosed when the reward was earned. show passes either a configured reward
 * id or fixed values.
 */
package com.ew.sdk.nads.ad.mobvista;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.BaseAgent;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;

public class MobvistaVideo extends VideoAdAdapter {

    public MTGRewardVideoHandler rewardVideoHandler;
    public String unitId;
    public NetStateOnReceive netStateReceiver;

    @Override
    public boolean isReady() {
        return rewardVideoHandler != null && rewardVideoHandler.isReady();
    }

    @Override
    public void loadAd() {
        adId = ((AdBase) adData).adId;
        if (!TextUtils.isEmpty(adId)) {
            // "x_y_123" yields unitId "123". Here a malformed id is only logged, and adsListener
            // receives no callback.
            String[] strings = adId.split("_");
            if (strings.length == 3) {
                unitId = strings[2];
            } else {
                DLog.e("adId is  error " + adId);
                return;
            }
        }
        adsListener.onAdInit(adData);

        if (!MobvistaSDK.ironMobvistaInitialized) {
            MobvistaSDK.initAd();
        }
        // Only the steps from here on are guarded. An exception from the cast, the parsing or the
        // SDK init above reaches the caller.
        try {
            MIntegralConstans.IS_DOWANLOAD_FINSH_PLAY = true;
            // The receiver is registered on the application context once per adapter instance and
            // kept across later loads.
            if (netStateReceiver == null) {
                netStateReceiver = new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                AppStart.mApp.registerReceiver(netStateReceiver, filter);
            }
            // Every load replaces any earlier handler.
            rewardVideoHandler = new MTGRewardVideoHandler(BaseAgent.currentActivity, unitId);
            rewardVideoHandler.setRewardVideoListener(createRewardListener());
            //加载广告
            rewardVideoHandler.load();

            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        if (rewardVideoHandler != null) {
            ((AdBase) adData).page = page;
            // ready is cleared before showing, although isReady reports the handler's own state.
            ready = false;
            //展示广告
            if (TextUtils.isEmpty(Constant.mobvistaRewardID)) {
                rewardVideoHandler.show("Virtual Item","1");
            } else {
                rewardVideoHandler.show(Constant.mobvistaRewardID);
            }

        }
    }

    private RewardVideoListener createRewardListener() {
        return new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(String s) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onLoadSuccess(String s) {
                if (DLog.isDebug()) {
                    DLog.d("MobvistaVideo_onLoadSuccess");
                }
            }

            @Override
            public void onVideoLoadFail(String s) {
                ready = false;
                loading = false;
                adsListener.onAdNoFound(adData);
            }

            @Override
            public void onAdShow() {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onShowFail(String s) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, s, null);
            }

            @Override
            public void onVideoAdClicked(String s) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onVideoComplete(String s) {
                if (DLog.isDebug()) {
                    DLog.d("MobvistaVideo_onVideoComplete");
                }
            }

            @Override
            public void onEndcardShow(String s) {
                if (DLog.isDebug()) {
                    DLog.d("MobvistaVideo_onEndcardShow");
                }
            }

            @Override
            public void onAdClose(boolean rewarded, String rewardName, float rewardAmount) {
                // The reward is reported before the close, so listeners see onRewarded first. A
                // close without a reward only reports onAdClosed.
                if (rewarded) {
                    adsListener.onRewarded(adData);
                }
                adsListener.onAdClosed(adData);
                loading = false;
                ready = false;
            }
        };
    }

    @Override
    public String getName() {
        return "mobvista";
    }
}
