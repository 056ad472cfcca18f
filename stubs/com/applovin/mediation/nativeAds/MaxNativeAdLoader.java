// Stand-in for MAX's native loader (com.applovin.mediation.nativeAds.MaxNativeAdLoader): fills at once, a render counts an impression (revenue).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * render fills only the title and always returns true, and destroy(ad) does nothing, unlike MAX,
 * which binds every asset of the ad to the view and frees the ad's resources on destroy.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        AppLovinSdk.requests.add("load " + MaxAdFormat.NATIVE + " " + adUnitId);
        boolean fail = AppLovinSdk.failingLoads > 0;
        if (fail) {
            AppLovinSdk.failingLoads--;
        }
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (fail) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(-1001, "network error"));
            } else {
                listener.onNativeAdLoaded(null, new MaxAd(MaxAdFormat.NATIVE, adUnitId, AppLovinSdk.revenue));
            }
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        AppLovinSdk.requests.add("show " + MaxAdFormat.NATIVE + " " + adUnitId);
        view.setTitle(ad.getNativeAd().getTitle());
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        return true;
    }

    public void destroy(MaxAd ad) {
    }
}
