// Stand-in for Huawei AppGallery Connect's fetched values, com.huawei.agconnect.remoteconfig.ConfigValues.
package com.huawei.agconnect.remoteconfig;

import java.util.Map;

public final class ConfigValues {
    final Map<String, String> values;

    ConfigValues(Map<String, String> values) {
        this.values = values;
    }
}
