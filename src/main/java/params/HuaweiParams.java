/*
 * Reads a key as a string from the shared AppGallery Connect config, whose values ExtraConfig
 * applies.
 */
package params;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;

/**
 * Huawei AppGallery Connect remote config values; an unknown key gives "".
 */
public final class HuaweiParams {
    public static String getValue(String key) {
        return AGConnectConfig.getInstance().getValueAsString(key);
    }
}
