// Stand-in for MAX's app-open ad (com.applovin.mediation.ads.MaxAppOpenAd).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;

public class MaxAppOpenAd extends FullscreenAd {
    /**
     * The context is ignored here, while MAX's own constructor uses it to reach its SDK.
     */
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN);
    }
}
