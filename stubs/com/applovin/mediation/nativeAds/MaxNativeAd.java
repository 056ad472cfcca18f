// Stand-in for MAX's native ad assets (com.applovin.mediation.nativeAds.MaxNativeAd).
package com.applovin.mediation.nativeAds;

/**
 * Only a title and star rating are kept; MAX's native ad also carries body, icon and
 * call-to-action assets.
 */
public class MaxNativeAd {
    private final String title;
    private final Double starRating;

    public MaxNativeAd(String title, Double starRating) {
        this.title = title;
        this.starRating = starRating;
    }

    public String getTitle() {
        return title;
    }

    public Double getStarRating() {
        return starRating;
    }
}
