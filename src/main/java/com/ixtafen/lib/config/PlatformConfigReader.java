/*
 * Resolves one online config value from the source named by AppHolder's config mode. The
 * "firebase" and "umeng" modes read only their own source and return the default when that source
 * is off, empty or missing. A "qixun" mode with Qixun off drops into the Huawei branch. The chain
 * after the switch tries Firebase, Umeng, Qixun and Huawei in turn; it is reached only when Huawei
 * is off in those two modes, or for any other mode.
 */
package com.ixtafen.lib.config;

import androidx.annotation.Nullable;

import com.ralvodex.sdk.SDKAgent;

import app.sdk.SdkFlags;

import params.FirebaseParams;
import params.HuaweiParams;
import params.UmengParams;

import sdk.AppHolder;

public final class PlatformConfigReader {
    @Nullable
    public static String getPlatformValue(String key, @Nullable String defaultValue) {
        // For example, mode "qixun" with Qixun off and Huawei on returns Huawei's value or the
        // default. With Huawei off as well, it moves on to the chain below.
        switch (AppHolder.getConfigMode()) {
            case "firebase":
                if (SdkFlags.firebaseConfigEnabled()) {
                    String result = FirebaseParams.getValue(key);
                    if (result.isEmpty()) {
                        return defaultValue;
                    }
                    return result;
                }
                return defaultValue;
            case "umeng":
                if (SdkFlags.ewConfigEnabled()) {
                    String result = UmengParams.getValue(key);
                    if (result != null && !result.isEmpty()) {
                        return result;
                    }
                    return defaultValue;
                }
                return defaultValue;
            case "qixun":
                if (SdkFlags.isQixunEnabled()) {
                    String result = SDKAgent.getOnlineParam(key);
                    if (result != null && !result.isEmpty()) {
                        return result;
                    }
                    return defaultValue;
                }
                // without Qixun the Huawei source is tried next
            case "huawei":
                if (SdkFlags.isHuaweiEnabled()) {
                    String result = HuaweiParams.getValue(key);
                    if (result != null && !result.isEmpty()) {
                        return result;
                    }
                    return defaultValue;
                }
                break;
            default:
                break;
        }

        // Fall back through every available source in a fixed order
        String firebaseValue;
        // The first non-empty value wins. For example, if Firebase is off and Umeng returns "3",
        // the result is "3" and Qixun is never asked.
        if (SdkFlags.firebaseConfigEnabled()) {
            firebaseValue = FirebaseParams.getValue(key);
        } else {
            firebaseValue = null;
        }
        if (firebaseValue != null && !firebaseValue.isEmpty()) {
            return firebaseValue;
        }

        String umengValue;
        if (SdkFlags.ewConfigEnabled()) {
            umengValue = UmengParams.getValue(key);
        } else {
            umengValue = null;
        }
        if (umengValue != null && !umengValue.isEmpty()) {
            return umengValue;
        }

        String qixunValue;
        if (SdkFlags.isQixunEnabled()) {
            qixunValue = SDKAgent.getOnlineParam(key);
        } else {
            qixunValue = null;
        }
        if (qixunValue != null && !qixunValue.isEmpty()) {
            return qixunValue;
        }

        String huaweiValue = null;
        if (SdkFlags.isHuaweiEnabled()) {
            huaweiValue = HuaweiParams.getValue(key);
        }
        if (huaweiValue != null && !huaweiValue.isEmpty()) {
            return huaweiValue;
        }
        // Reached only when every enabled source gave null or an empty string, or no source is
        // enabled.
        return defaultValue;
    }
}
