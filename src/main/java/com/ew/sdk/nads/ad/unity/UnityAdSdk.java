/*
 * Shares one Unity Ads initialisation and one listener among the Unity interstitial and video
 * adapters. Each adapter's loadAd calls init with the zone id parsed from its adId. init records
 * that zone and, unless initialisation is already under way, starts UnityAds with the configured
 * game id. Unity then reports events per zone id; the listener maps each zone back to its AdBase
 * through AdConfigService and to the created adapter through AdManager, and forwards ready, start,
 * click and finish to that adapter's listener. The singleton's fields are mutable state shared by
 * every adapter.
 */
package com.ew.sdk.nads.ad.unity;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.BaseAgent;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdSdk {

    public final String logTag = "NGads_UnityAdSdk ";
    public static String interstitialZoneID = "interstitial";
    public static String rewardedZoneID = "rewardedVideo";

    /**
     * The zone last passed to init or reported ready by Unity; it is null when init got no adapter
     * or an empty zone.
     */
    public String currentZoneId = null;
    /**
     * Keeps initialisation from being started twice. initUnityAds sets it; the ready, start, click
     * and error callbacks, an exception, or the loadCount limit clear it.
     */
    public boolean initializing = false;
    /**
     * Counts init calls that arrived while initializing was still true; see initUnityAds.
     */
    public int loadCount = 0;

    /**
     * 返回单例
     */
    public static UnityAdSdk getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Same split rule as the Toutiao code ids: "unity_video1" gives "video1", and an adId without
     * "_" gives null.
     */
    public String parseZoneId(String adId) {
        if (TextUtils.isEmpty(adId)) return null;
        String[] ids = adId.split("_");
        return ids.length >= 2 ? ids[1] : null;
    }

    public void init(AdAdapter adAdapter, AdBase adData, String zoneId, AdsListener adsListener) {
        // A missing adapter or empty zone skips initialisation entirely and clears currentZoneId;
        // neither a start-load nor an error event is sent.
        if (adAdapter != null && !TextUtils.isEmpty(zoneId)) {
            currentZoneId = zoneId;
            initUnityAds(adData, adsListener);
        } else {
            currentZoneId = null;
        }
    }

    private UnityAdSdk() {
    }

    //创建一个静态内部类
    public static class SingletonHolder {
        public static final UnityAdSdk instance = new UnityAdSdk();
        public static UnityAdSdk getInstance() {
            return instance;
        }
    }

    /**
     * Inner, non-static class so that its callbacks can update the singleton's initializing and
     * currentZoneId directly.
     */
    public class UnityAdsListener implements IUnityAdsExtendedListener {

        private UnityAdsListener() {
        }

        @Override
        public void onUnityAdsReady(String changeZoneId) {
            // Any zone becoming ready ends initialisation, and that zone becomes currentZoneId
            // even if init was given another one.
            initializing = false;
            currentZoneId = changeZoneId;
            AdBase adData = getAdDataByZoneId(changeZoneId);
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
            // When no created adapter is returned for the zone, the event is dropped without any
            // report.
            if (adAdapter != null) {
                if (DLog.isDebug())
                    DLog.d(logTag + "UnityAdsListener", "onUnityAdsReady", adData.name, adData.type, adData.page, "zoneId=" + changeZoneId);
                adAdapter.loading = false;
                adAdapter.adsListener.onAdLoadSucceeded(adData);
            }
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            initializing = false;
            AdBase adData = getAdDataByZoneId(zoneId);
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
            if (adAdapter != null) {
                adAdapter.adsListener.onAdShow(adData);
            }
        }

        @Override
        public void onUnityAdsClick(String zoneId) {
            initializing = false;
            AdBase adData = getAdDataByZoneId(zoneId);
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
            if (adAdapter != null) {
                adAdapter.adsListener.onAdClicked(adData);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }

        @Override
        public void onUnityAdsFinish(String finishZoneId, UnityAds.FinishState result) {
            AdBase adData = getAdDataByZoneId(finishZoneId);
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
            if (adAdapter != null) {
                if (DLog.isDebug())
                    DLog.d(logTag + "UnityAdsListener", "onUnityAdsFinish", adData.name, adData.type, adData.page, "zoneId=" + finishZoneId);
                // A reward goes only to a "video" adapter that has needRewarded set, and only when
                // Unity reports COMPLETED; skipped or failed plays still close.
                if ("video".equals(adData.type)) {
                    VideoAdAdapter videoAdAdapter = (VideoAdAdapter) adAdapter;
                    if (videoAdAdapter.needRewarded && result == UnityAds.FinishState.COMPLETED) {
                        videoAdAdapter.adsListener.onRewarded(adData);
                    }
                }
                // A finish in any state resets loading and reports a close.
                adAdapter.loading = false;
                adAdapter.adsListener.onAdClosed(adData);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            if (DLog.isDebug()) DLog.d(logTag + "onUnityAdsError:" + message);
                // Errors only clear initializing, so that the next load can start initialisation
                // again; nothing reaches the adapters.
                initializing = false;
        }
    }

    /**
     * One listener serves every zone, because it is passed to UnityAds.initialize.
     */
    public final UnityAdsListener unityAdsListener = new UnityAdsListener();

    private void initUnityAds(AdBase adBase, AdsListener adsListener) {
        try {
            if (!initializing) {
                initializing = true;
                // If Unity is already initialised, only the start-load event follows.
                if (!UnityAds.isInitialized()) {
                    String gameId = AdConfigService.getInstance().unityGameId;
                    if (DLog.isDebug()) DLog.d(logTag + "UnityAds start Init gameId: " + gameId);
                    if (!TextUtils.isEmpty(gameId)) {
                        UnityAds.initialize(BaseAgent.currentActivity, gameId, unityAdsListener);
                        adsListener.onAdInit(adBase);
                    } else {
                        // An empty game id reports an error and returns before onAdStartLoad;
                        // initializing stays true, so later calls go through the loadCount branch.
                        adsListener.onAdError(adBase, "init unity error, gameId is null", null);
                        return;
                    }
                } else {
                    if (DLog.isDebug())
                        DLog.d(logTag + "UnityAds.isInitialized: true");
                }
            } else {
                // Calls 1 to 3 made during initialisation raise loadCount to 3; the fourth makes
                // it 4, which resets both loadCount and initializing, so the following call starts
                // initialisation again.
                loadCount++;
                if (loadCount > 3) {
                    loadCount = 0;
                    initializing = false;
                }
                if (DLog.isDebug()) DLog.d(logTag + "unity initIng loadCount:" + loadCount);
            }
            // Reached on every path except the empty-game-id return and an exception.
            adsListener.onAdStartLoad(adBase);
        } catch (Exception e) {
            initializing = false;
            adsListener.onAdError(adBase, "Unity Init Exception!", e);
        }
    }

    public AdBase getAdDataByZoneId(String zoneId) {
        if (!TextUtils.isEmpty(zoneId)) {
            // The config map is keyed by the hash of "unityads" plus the zone, so zone "video1"
            // looks up ("unityadsvideo1").hashCode(); an empty zone gives null.
            return AdConfigService.getInstance().adDatas_AdIds.get(("unityads" + zoneId).hashCode());
        }
        return null;
    }

}
