/*
 * Adapts a Mintegral interstitial video handler to the SDK's interstitial adapter. loadAd parses
 * the unit id, reports init and initializes MobvistaSDK if needed. It then creates a new handler
 * bound to the current activity and starts loading. The listener callbacks keep the inherited
 * ready and loading flags in step and translate SDK events into adsListener calls. show acts only
 * after loadAd has created a handler, and readiness is taken from the handler itself.
 */
package com.ew.sdk.nads.ad.mobvista;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.BaseAgent;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MobvistaInterstitial extends InterstitialAdAdapter {

    public MTGInterstitialVideoHandler interstitialHandler;
    public String unitId;

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK handler rather than the ready flag the listener sets, so it
        // stays false until loadAd has created a handler.
        return interstitialHandler != null && interstitialHandler.isReady();
    }

    @Override
    public void loadAd() {
        try {
            adId = ((AdBase) adData).adId;
            if (!TextUtils.isEmpty(adId)) {
                String[] strings = adId.split("_");
                // "x_y_123" yields unitId "123". A malformed id reports an error and returns
                // before onAdInit is called.
                if (strings.length == 3) {
                    unitId = strings[2];
                } else {
                    adsListener.onAdError(adData, "adId is error! " + adId, null);
                    return;
                }
            }
            adsListener.onAdInit(adData);
            if (!MobvistaSDK.ironMobvistaInitialized) {
                MobvistaSDK.initAd();
            }
            loadInterstitial();
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        // Without a prior loadAd nothing happens. Otherwise the page is stored on the ad record
        // before showing, so the show, click and close events carry it.
        if (interstitialHandler != null) {
            ((AdBase) adData).page = page;
            //展示广告
            interstitialHandler.show();
        }
    }


    private void loadInterstitial() {
        // The handler is tied to whichever activity is current at load time.
        interstitialHandler = new MTGInterstitialVideoHandler(BaseAgent.currentActivity, unitId);
        interstitialHandler.setInterstitialVideoListener(createVideoListener());
        //加载广告
        interstitialHandler.load();
        // onAdStartLoad is reported only after load() has been issued.
        adsListener.onAdStartLoad(adData);
    }

    private InterstitialVideoListener createVideoListener() {
        return new InterstitialVideoListener() {
            @Override
            public void onVideoLoadSuccess(String s) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            // Only onVideoLoadSuccess marks the ad ready; this callback is just logged in debug
            // builds.
            @Override
            public void onLoadSuccess(String s) {
                if (DLog.isDebug()) {
                    DLog.d("MobvistaInterstitialVideo_onLoadSuccess");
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
            public void onAdClose(boolean b) {
                ready = false;
                loading = false;
                adsListener.onAdClosed(adData);
            }
        };
    }

    @Override
    public String getName() {
        return "mobvista";
    }
}
