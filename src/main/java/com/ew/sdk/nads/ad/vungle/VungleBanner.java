/*
 * Loads and holds a Vungle banner for the ad described by adData, and reports each step through
 * adsListener. loadAd maps adData.adId to a placement through VungleSDK, picks a banner size and
 * calls Banners.loadBanner with loadCallback. onAdLoad then fetches the view with playCallback and
 * stores it in bannerView for getBannerView. The loading and ready flags, adConfig and placementId
 * are shared with both callbacks, so loadAd must have set adConfig and placementId before
 * loadCallback runs.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.utils.DLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/** Vungle Banner adapter. */
public class VungleBanner extends BannerAdAdapter {

    /**
     * Replaced on each load that has a placement; the callbacks read its size, so it must not be
     * null when they fire.
     */
    public AdConfig adConfig;
    /**
     * Starts empty and is overwritten on every load that gets past the initialization check.
     */
    public String placementId = "";
    /**
     * At most one live banner is kept; older ones are destroyed before being replaced or when
     * playback ends.
     */
    public com.vungle.warren.VungleBanner bannerView;

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // Without ad data there is nothing to load, so the call only clears the loading flag.
        if (adData == null) {
            loading = false;
            return;
        }
        try {
            // When the SDK is not initialized, the load is reported as an error and initialization
            // is started; the caller has to call loadAd again later.
            if (!Vungle.isInitialized()) {
                if (DLog.isDebug()) {
                    DLog.d("VungleBanner", "load ad", "vungle", "banner", null, "not init...");
                }
                loading = false;
                adsListener.onAdError(
                        adData, "VungleBanner_isInitialized is false...", null);
                VungleSDK.initAd();
                return;
            }
        } catch (Exception e) {
            // If the initialization check throws, the error is logged and execution still goes on
            // to the placement lookup below.
            e.printStackTrace();
            loading = false;
            DLog.e("VungleBanner_Initialized error : " + e);
        }

        placementId = VungleSDK.getPlacementId(adData.adId);
        if (DLog.isDebug()) {
            DLog.d("VungleBanner_loadAd_placementId: " + placementId);
        }

        try {
            // An empty placement ends the load with an error instead of calling Vungle.
            if (!TextUtils.isEmpty(placementId)) {
                loading = true;
                adsListener.onAdStartLoad(adData);

                adConfig = new AdConfig();
                // A banner_style of 0 selects the standard banner; every other value, for example
                // 1, selects the leaderboard size.
                if (AdConfigService.banner_style == 0) {
                    adConfig.setAdSize(AdConfig.AdSize.BANNER);
                } else {
                    adConfig.setAdSize(AdConfig.AdSize.BANNER_LEADERBOARD);
                }
                Banners.loadBanner(placementId, adConfig.getAdSize(), loadCallback);
            } else {
                loading = false;
                adsListener.onAdError(
                        adData, "VungleBanner_AdStartLoad error, placementId is null", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
            DLog.e("VungleBanner_loadAd error : " + e);
        }
    }

    public LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            // A load callback alone is not enough; the placement must also be playable at the size
            // chosen in loadAd, or the load is reported as no fill.
            if (Banners.canPlayAd(id, adConfig.getAdSize())) {
                loading = false;
                ready = true;
                // The previous view is destroyed first so that only one banner holds resources.
                if (bannerView != null) {
                    bannerView.destroyAd();
                    bannerView = null;
                }
                // The view is requested for the stored placementId, not the id passed to this
                // callback.
                bannerView = Banners.getBanner(placementId, adConfig.getAdSize(), playCallback);
                adsListener.onAdLoadSucceeded(adData);
            } else {
                loading = false;
                ready = false;
                adsListener.onAdNoFound(adData);
            }
        }

        @Override
        public void onError(String id, VungleException exception) {
            if (exception!=null && exception.getExceptionCode() == 9) { // code 9: Vungle SDK is not initialized.
                VungleSDK.initAd();
            }
            // Every load error clears both flags, and the message is null when no exception object
            // is given.
            loading = false;
            ready = false;
            adsListener.onAdError(adData,
                    exception != null ? exception.getLocalizedMessage() : null, null);
        }
    };

    public PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(String id) {
            // Once playback ends the view is destroyed, so getBannerView returns null until the
            // next successful load.
            loading = false;
            ready = false;
            if (bannerView != null) {
                bannerView.destroyAd();
                bannerView = null;
            }
            DLog.d("VungleBanner_onAdEnd");
        }

        @Override
        public void onAdStart(String id) {
            // Showing the banner uses it up, so ready is cleared and isReady reports false until a
            // new load succeeds.
            loading = false;
            ready = false;
            DLog.d("VungleBanner_onAdStart");
        }

        // This three-argument end callback only logs and leaves bannerView as it is.
        @Override
        public void onAdEnd(
                @NonNull String placementReferenceId, boolean wasSuccessfulView,
                boolean wasCallToActionClicked) {
            DLog.d("VungleBanner_onAdEnd: " + wasSuccessfulView);
        }

        @Override
        public void onAdClick(@NonNull String placementReferenceId) {
            adsListener.onAdClicked(adData);
            DLog.d("VungleBanner_onAdClick");
        }

        @Override
        public void onAdRewarded(@NonNull String placementReferenceId) {
            DLog.d("VungleBanner_onAdRewarded");
        }

        @Override
        public void onAdLeftApplication(@NonNull String placementReferenceId) {
            DLog.d("VungleBanner_onAdLeftApplication");
        }

        @Override
        public void onError(@NonNull String placementReferenceId, VungleException exception) {
            // A playback error clears both flags and is reported through the same onAdError path
            // as load errors.
            loading = false;
            ready = false;
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
            DLog.d("VungleBanner_onError");
        }
    };

    @Override
    public String getName() {
        return "vungle";
    }
}
