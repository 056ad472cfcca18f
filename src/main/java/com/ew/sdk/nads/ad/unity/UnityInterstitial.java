/*
 * Unity Ads interstitial adapter that leaves initialisation and event delivery to the shared
 * UnityAdSdk singleton. Readiness is asked of Unity for each zone, not kept in a field. loadAd
 * reports success at once if Unity already has the zone ready; otherwise the shared listener
 * reports it from onUnityAdsReady.
 */
package com.ew.sdk.nads.ad.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.plugin.BaseAgent;
import com.unity3d.ads.UnityAds;

public class UnityInterstitial extends InterstitialAdAdapter {

    @Override
    @Deprecated
    public boolean isReady() {
        // Always false; readiness must be asked through isReady(page).
        return false;
    }

    @Override
    public boolean isReady(String page) {
        try {
            String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);
            if (!TextUtils.isEmpty(zoneId)) {
                boolean result = UnityAds.isReady(zoneId);
                // When the zone is ready, adData is swapped for the config entry stored under that
                // zone, so later events and show use the configured AdBase.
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
            // An exception is logged and counts as not ready; no error event is sent.
            DLog.d("Unity interstitial ready Exception!");
            return false;
        }
    }

    @Override
    public void loadAd() { //这里只能通过zoneId判断初始化
        String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);
        if (DLog.isDebug()) DLog.d("NGAds_UnityAds_interstitial_loadAd_zoneId: " + zoneId);
        UnityAdSdk.getInstance().init(this, adData, zoneId, adsListener);
        // Success is reported here only when Unity already has the zone ready; otherwise it comes
        // later through the shared listener.
        if (isReady(adData.adId)) {
            adsListener.onAdLoadSucceeded(adData);
            loading = false;
        }
    }

    @Override
    public void show(String placementId) {
        try {
            // The page is stored on adData before showing, so the shared listener's events for
            // this play carry it.
            adData.page = placementId;
            Activity activity = BaseAgent.currentActivity;
            String zoneId = UnityAdSdk.getInstance().parseZoneId(adData.adId);
            if (DLog.isDebug()) DLog.d("NGAds_UnityAds_interstitial_show_zoneId: " + zoneId);
            if (!TextUtils.isEmpty(zoneId)) {
                UnityAds.show(activity, zoneId);
            } else {
                // With no zone id, Unity's default placement is shown.
                UnityAds.show(activity);
            }
        } catch (Exception e) {
            // A show failure becomes an ad error instead of propagating.
            adsListener.onAdError(adData, "Unity interstitial show error!", e);
        }
    }

    @Override
    public String getName() {
        return "unityads";
    }

}
