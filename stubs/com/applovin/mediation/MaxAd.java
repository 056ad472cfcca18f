// Stand-in for MAX's ad record (com.applovin.mediation.MaxAd): the unit, format, network and revenue of one filled ad.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/**
 * Always reports the network "AppLovin" and no placement, unlike MAX, which gives the serving
 * network and the ad's placement.
 */
public class MaxAd {
    private final MaxAdFormat format;
    private final String adUnitId;
    private final double revenue;
    private final MaxNativeAd nativeAd;

    public MaxAd(MaxAdFormat format, String adUnitId, double revenue) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.revenue = revenue;
        this.nativeAd = format == MaxAdFormat.NATIVE ? new MaxNativeAd("Native ad", 4.5) : null;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPlacement() {
        return null;
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
