// Stand-in for Amazon APS's registration (com.amazon.device.ads.AdRegistration): keeps the app id and settings.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    public static String appId;
    public static boolean testing;
    public static boolean logging;
    public static DTBAdNetworkInfo networkInfo;
    public static String[] mraidVersions;
    public static MRAIDPolicy mraidPolicy;

    public static AdRegistration getInstance(String appKey, Context context) {
        // The context is ignored here, while the real APS SDK uses it to start.
        appId = appKey;
        return new AdRegistration();
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        networkInfo = info;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }
}
