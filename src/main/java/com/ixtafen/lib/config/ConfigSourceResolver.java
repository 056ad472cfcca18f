/*
 * Resolves a remote configuration value for one key from Firebase, Umeng, Qixun or Huawei,
 * choosing by the mode string held by IxtafenCore. A named mode reads only its own source when
 * SdkManager reports it usable, and otherwise returns the default. The exceptions are qixun, which
 * falls into the huawei case, and huawei, which falls into the default branch, when their source
 * is unusable. The default branch tries each usable source in turn and returns the first non-empty
 * value, using the caller's default only after all four come back empty.
 */
package com.ixtafen.lib.config;

import androidx.annotation.Nullable;

import com.ixtafen.lib.config.helper.FirebaseConfigHelper;
import com.ixtafen.lib.config.helper.HuaweiConfigHelper;
import com.ixtafen.lib.config.helper.UmengConfigHelper;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ralvodex.sdk.SDKAgent;

public class ConfigSourceResolver {

    @Nullable
    public static String resolveParam(String key, @Nullable String defaultValue) {
        String configMode = IxtafenCore.getConfigMode();
        String value = null;
        // Switching on a String calls hashCode, so a null mode throws NullPointerException; any
        // mode other than the four names, such as foreach, goes straight to the ordered lookup.
        switch (configMode) {
            case "firebase":
                if (SdkManager.canFirebaseConfig()) {
                    value = FirebaseConfigHelper.getString(key);
                    if (value.isEmpty()) value = defaultValue;
                } else {
                    value = defaultValue;
                }
                break;
            case "umeng":
                if (SdkManager.canUmengConfig()) {
                    value = UmengConfigHelper.getString(key);
                    if (value == null || value.isEmpty()) value = defaultValue;
                } else {
                    value = defaultValue;
                }
                break;
            case "qixun":
                if (SdkManager.canQixunConfig()) {
                    value = SDKAgent.getOnlineParam(key);
                    if (value == null || value.isEmpty()) value = defaultValue;
                    // The break sits inside the if, so an unusable Qixun source reaches the Huawei
                    // case with value still null.
                    break;
                }
                // falls through to the Huawei source, then to the automatic lookup
            case "huawei":
                if (SdkManager.hasHuaweiConfig()) {
                    value = HuaweiConfigHelper.getString(key);
                    if (value == null || value.isEmpty()) value = defaultValue;
                    break;
                }
                // falls through to the automatic lookup
            default:
                // Order is Firebase, Umeng, Qixun, Huawei. A skipped source leaves value as the
                // previous empty or null result, so each check fails and the next source is tried;
                // e.g. Firebase returning "" with Umeng unusable keeps "" until Qixun is asked.
                if (SdkManager.canFirebaseConfig()) {
                    value = FirebaseConfigHelper.getString(key);
                }
                if (value != null && !value.isEmpty()) return value;

                if (SdkManager.canUmengConfig()) {
                    value = UmengConfigHelper.getString(key);
                }
                if (value != null && !value.isEmpty()) return value;

                if (SdkManager.canQixunConfig()) {
                    value = SDKAgent.getOnlineParam(key);
                }
                if (value != null && !value.isEmpty()) return value;

                if (SdkManager.hasHuaweiConfig()){
                    value = HuaweiConfigHelper.getString(key);
                }
                if (value != null && !value.isEmpty()) return value;
                else value = defaultValue;

                break;
        }

        return value;
    }

}
