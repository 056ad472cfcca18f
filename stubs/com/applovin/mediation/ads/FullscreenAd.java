// Stand-in for the full-screen part of MAX's ads (interstitial, rewarded, app-open): fills at once, a show plays displayed, (rewarded), revenue, hidden on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * A load fills on the next main-thread turn, or fails with -1001 while AppLovinSdk.failingLoads is
 * above zero. A show then runs displayed, revenue, reward and hidden all in that one turn. In MAX,
 * by contrast, the fill comes from the network and hidden waits for the user to close the ad.
 */
abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdRequestListener requestListener;
    private MaxAd loaded;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setRequestListener(MaxAdRequestListener listener) {
        this.requestListener = listener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        AppLovinSdk.requests.add("load " + format + " " + adUnitId);
        if (requestListener != null) {
            requestListener.onAdRequestStarted(adUnitId);
        }
        boolean fail = AppLovinSdk.failingLoads > 0;
        if (fail) {
            AppLovinSdk.failingLoads--;
        }
        main.post(() -> {
            if (fail) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(-1001, "network error"));
                }
                return;
            }
            loaded = new MaxAd(format, adUnitId, AppLovinSdk.revenue);
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
        });
    }

    public void showAd() {
        AppLovinSdk.requests.add("show " + format + " " + adUnitId);
        MaxAd ad = loaded;
        loaded = null;
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null) {
                listener.onAdDisplayFailed(new MaxAd(format, adUnitId, 0), new MaxError(-23, "ad not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
            }
            listener.onAdHidden(ad);
        });
    }
}
