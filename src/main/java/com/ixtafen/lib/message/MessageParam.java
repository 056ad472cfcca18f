/*
 * Holds constants only: nested classes group the string keys by message kind, and Sdk.Values lists
 * the values the sdk key may carry.
 */
package com.ixtafen.lib.message;

/**
 * Keys and values of the messages sent on the bus. The ad keys are named as the ad events'
 * parameters.
 */
public class MessageParam {

    /**
     * Keys of the "sys.ad" ad messages (ad_call, ad_load_start, ad_load, ad_load_fail, ad_revenue,
     * ad_click).
     */
    public static class Ad {
        public static final String SCENE_ID = "scene_id";
        public static final String AD_ID = "ad_id";
        public static final String AD_TYPE = "ad_type";
        public static final String AD_PROVIDER = "ad_provider";
        public static final String AD_UNIT = "ad_unit";
        public static final String AD_MEDIATION = "ad_mediation";
        /**
         * AdEventInfo writes revenue, has_ad and the other ad fields under these same keys, so its
         * bundles and the ad messages share one naming.
         */
        public static final String REVENUE = "revenue";
        public static final String HAS_AD = "has_ad";
        public static final String FLAGS = "flags";
    }

    /**
     * Key of the SDK that reports onInitSuccess, and its values.
     */
    public static class Sdk {
        public static final String SDK = "sdk";

        public static class Values {
            public static final String AD = "ad";
        }
    }
}
