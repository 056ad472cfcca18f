/*
 * Reads a key from the shared Umeng config, whose values EwConfig activates as each fetch
 * completes.
 */
package params;

import androidx.annotation.Nullable;

import com.umeng.cconfig.UMRemoteConfig;

/**
 * Umeng online config values; null for an unknown key or before Umeng has started.
 */
public final class UmengParams {
    @Nullable
    public static String getValue(String key) {
        return UMRemoteConfig.getInstance().getConfigValue(key);
    }
}
