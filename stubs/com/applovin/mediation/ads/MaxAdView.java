// Stand-in for MAX's banner view (com.applovin.mediation.ads.MaxAdView): a load fills it at once and counts an impression (revenue).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A load fills on the next main-thread turn and pays revenue at once. Extra parameters are only
 * stored and auto-refresh is only a flag. MAX, by contrast, fetches from the network, sends the
 * parameters with its requests and reloads the banner on a timer.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdRequestListener requestListener;
    public final Map<String, String> extraParameters = new HashMap<>();
    public final Map<String, Object> localExtraParameters = new HashMap<>();
    public boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setRequestListener(MaxAdRequestListener listener) {
        this.requestListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
        requestListener = null;
        main.removeCallbacksAndMessages(null);
    }

    public void loadAd() {
        AppLovinSdk.requests.add("load " + MaxAdFormat.BANNER + " " + adUnitId);
        if (requestListener != null) {
            requestListener.onAdRequestStarted(adUnitId);
        }
        boolean fail = AppLovinSdk.failingLoads > 0;
        if (fail) {
            AppLovinSdk.failingLoads--;
        }
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (fail) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1001, "network error"));
                return;
            }
            MaxAd ad = new MaxAd(MaxAdFormat.BANNER, adUnitId, AppLovinSdk.revenue);
            listener.onAdLoaded(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }
}
