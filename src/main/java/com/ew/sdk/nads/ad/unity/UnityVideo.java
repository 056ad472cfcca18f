/*
 * Unity Ads rewarded video adapter built on the shared UnityAdSdk singleton. Readiness is asked of
 * Unity per zone. loadAd reports success at once when the zone is already ready. The reward and
 * close come from UnityAdSdk's onUnityAdsFinish, which grants the reward only for completed plays
 * when needRewarded is set.
 */
package com.ew.sdk.nads.ad.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.plugin.BaseAgent;
import com.unity3d.ads.UnityAds;

public final class UnityVideo extends VideoAdAdapter {

    @Override
    @Deprecated
    public boolean isReady() {
        // Always false; readiness must be asked through isReady(placementId).
        return false;
    }

    @Override
    public boolean isReady(String placementId) {
        try {
            String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);
            if (!TextUtils.isEmpty(zoneId)) {
                boolean result = UnityAds.isReady(zoneId);
                // When the zone is ready, adData becomes the config entry for that zone, so show
                // and later callbacks use that AdBase.
                if (result) {
                    AdBase tempAdBase = UnityAdSdk.getInstance().getAdDataByZoneId(zoneId);
                    if (tempAdBase != null) {
                        adData = tempAdBase;
                    }
                }
                return result;
            } else {
                // With no zone id, readiness is asked for Unity's default placement.
                return UnityAds.isReady();
            }
        } catch (Exception e) {
            // Unlike the interstitial, an exception here is also reported to adsListener as an ad
            // error, then counts as not ready.
            adsListener.onAdError(adData, "Unity video ready Exception!", e);
            return false;
        }
    }

    @Override
    public void loadAd() { //这里只能通过zoneId判断初始化
        String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);
        if (DLog.isDebug()) DLog.d("NGAds_UnityAds_video_loadAd_zoneId: " + zoneId);
        UnityAdSdk.getInstance().init(this, adData, zoneId, adsListener);
        // Success is reported immediately only when Unity already has the zone ready; otherwise
        // onUnityAdsReady reports it.
        if (isReady(adData.adId)) {
            adsListener.onAdLoadSucceeded(adData);
            loading = false;
        }
    }

    @Override
    public void show(String placementId) {
        try {
            // The page is stored on adData first, so the start, click and finish events of this
            // play carry it.
            adData.page = placementId;
            Activity activity = BaseAgent.currentActivity;
            String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);
            if (DLog.isDebug()) DLog.d("NGAds_UnityAds_video_show_zoneId: " + zoneId);
            if (!TextUtils.isEmpty(zoneId)) {
                UnityAds.show(activity, zoneId);
            } else {
                // With no zone id, Unity's default placement is played.
                UnityAds.show(activity);
            }
        } catch (Exception e) {
            // A show failure is reported as an ad error instead of being thrown to the caller.
            adsListener.onAdError(adData, "Unity video show error!", e);
        }
    }

    @Override
    public String getName() {
        return "unityads";
    }

}
