/*
 * Holds one ad event in final fields that Builder fills, and turns those fields into a Bundle for
 * tracking. Builder collects the values, and build() copies them once into a new instance. Later
 * setter calls on the same Builder therefore leave an instance that was already built unchanged.
 * toBundle writes each field under its MessageParam.Ad key. It skips strings that are null or
 * empty, and it skips the boxed hasAd and revenue while they are null. eventName is kept apart and
 * is never written to the bundle.
 */
package com.ixtafen.lib.event.info;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.message.MessageParam;

/**
 * One ad event: its name and the ad it is about. The parameters carry the keys of the ad messages
 * (MessageParam.Ad); values left unset or empty are not sent.
 */
public class AdEventInfo {

    @NonNull
    public final String eventName;
    @Nullable
    public final String adId;
    @Nullable
    public final String adProvider;
    @Nullable
    public final String adType;
    @Nullable
    public final String adUnit;
    @Nullable
    public final Boolean hasAd;
    @Nullable
    public final String flags;
    /**
     * Set only for ad_revenue.
     */
    @Nullable
    public final Double revenue;

    /**
     * Copies every Builder field by value, so the Builder keeps no link to the instance it
     * produced.
     */
    private AdEventInfo(Builder builder) {
        eventName = builder.eventName;
        adId = builder.adId;
        adProvider = builder.adProvider;
        adType = builder.adType;
        adUnit = builder.adUnit;
        hasAd = builder.hasAd;
        flags = builder.flags;
        revenue = builder.revenue;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        putString(bundle, MessageParam.Ad.AD_ID, adId);
        putString(bundle, MessageParam.Ad.AD_PROVIDER, adProvider);
        putString(bundle, MessageParam.Ad.AD_TYPE, adType);
        putString(bundle, MessageParam.Ad.AD_UNIT, adUnit);
        // hasAd is boxed so that "never set" can differ from false: null leaves the key out, while
        // setHasAd(false) still puts has_ad=false.
        if (hasAd != null) {
            bundle.putBoolean(MessageParam.Ad.HAS_AD, hasAd);
        }
        putString(bundle, MessageParam.Ad.FLAGS, flags);
        // revenue is boxed for the same reason: a revenue of 0.0 set through setRevenue is sent,
        // but one never set is not.
        if (revenue != null) {
            bundle.putDouble(MessageParam.Ad.REVENUE, revenue);
        }
        return bundle;
    }

    /**
     * Shared guard for every string field: null and "" both leave the key out, so a receiver sees
     * no key rather than an empty value.
     */
    private static void putString(Bundle bundle, String key, @Nullable String value) {
        if (value != null && !value.isEmpty()) {
            bundle.putString(key, value);
        }
    }

    public static class Builder {
        private final String eventName;
        private String adId;
        private String adProvider;
        private String adType;
        private String adUnit;
        private Boolean hasAd;
        private String flags;
        private Double revenue;

        public Builder(@NonNull String eventName) {
            this.eventName = eventName;
        }

        public Builder setAdId(@Nullable String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAdProvider(@Nullable String adProvider) {
            this.adProvider = adProvider;
            return this;
        }

        public Builder setAdType(@Nullable String adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAdUnit(@Nullable String adUnit) {
            this.adUnit = adUnit;
            return this;
        }

        /**
         * Takes a primitive, so once it is called the value can no longer go back to null on this
         * Builder.
         */
        public Builder setHasAd(boolean hasAd) {
            this.hasAd = hasAd;
            return this;
        }

        public Builder setFlags(@Nullable String flags) {
            this.flags = flags;
            return this;
        }

        public Builder setRevenue(double revenue) {
            this.revenue = revenue;
            return this;
        }

        public AdEventInfo build() {
            return new AdEventInfo(this);
        }
    }
}
