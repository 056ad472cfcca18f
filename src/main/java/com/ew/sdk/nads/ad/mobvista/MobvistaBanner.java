/*
 * Adapts a Mintegral banner view to the SDK's banner adapter. loadAd takes the unit id from the ad
 * record, initializes the shared MobvistaSDK if needed, then builds and loads a fresh
 * MTGBannerView. That view's listener updates the inherited ready and loading flags and forwards
 * events to adsListener. getBannerView hands the view out and clears ready, so a banner counts as
 * ready once per successful load.
 */
package com.ew.sdk.nads.ad.mobvista;

import android.text.TextUtils;
import android.view.View;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.plugin.AppStart;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;

public class MobvistaBanner extends BannerAdAdapter {
    public final String tag = "MobvistaBanner";
    public String unitId;
    public MTGBannerView bannerView;

    @Override
    public View getBannerView() {
        // Handing out the view uses up readiness, and isReady returns true again only after the
        // next onLoadSuccessed.
        ready = false;
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            adId = ((AdBase) adData).adId;
            if (!TextUtils.isEmpty(adId)) {
                // Only an id with exactly three underscore-separated parts is accepted, e.g.
                // "x_y_123" gives unitId "123". An empty adId skips parsing and keeps the previous
                // unitId.
                String[] strings = adId.split("_");
                if (strings.length == 3) {
                    unitId = strings[2];
                } else {
                    adsListener.onAdError(adData, "adId is error! " + adId, null);
                    return;
                }
            }

            if (!MobvistaSDK.ironMobvistaInitialized) {
                MobvistaSDK.initAd();
            }
            loadBannerView();
        } catch (Exception e) {
            // Exceptions are only logged, so adsListener receives no callback in that case.
            DLog.e(e);
        }
    }

    private void loadBannerView() {
        // Each load replaces the previous view, so a view already obtained from getBannerView is
        // not reloaded.
        bannerView = new MTGBannerView(AppStart.mApp);
        bannerView.init(new BannerSize(5, 1294, 720), unitId);

        adsListener.onAdStartLoad(adData);
        bannerView.setBannerAdListener(createBannerListener());
        //加载广告
        bannerView.load();
    }

    private BannerAdListener createBannerListener() {
        return new BannerAdListener() {
            @Override
            public void closeFullScreen() {
                if (DLog.isDebug()) {
                    DLog.d(tag + "_closeFullScreen");
                }
            }

            @Override
            public void onLeaveApp() {
                if (DLog.isDebug()) {
                    DLog.d(tag + "_onLeaveApp");
                }
            }

            @Override
            public void showFullScreen() {
                if (DLog.isDebug()) {
                    DLog.d(tag + "_showFullScreen");
                }
            }

            @Override
            public void onClick() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoadFailed(String s) {
                // Failure clears both flags so the adapter can be loaded again.
                ready = false;
                loading = false;
                adsListener.onAdError(adData, s, null);
            }

            @Override
            public void onLogImpression() {
            }

            @Override
            public void onLoadSuccessed() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }
        };
    }

    @Override
    public String getName() {
        return "mobvista";
    }
}
