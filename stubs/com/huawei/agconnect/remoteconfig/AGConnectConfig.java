// Stand-in for Huawei AppGallery Connect remote config, com.huawei.agconnect.remoteconfig.AGConnectConfig (not served).
package com.huawei.agconnect.remoteconfig;

import android.util.Log;

import com.huawei.hmf.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance for the app. A fetch reaches no server and brings no values, so only values applied
 * earlier are answered; an unknown key gives "".
 */
public final class AGConnectConfig {

    private static AGConnectConfig instance;

    private final Map<String, String> values = new HashMap<>();

    private AGConnectConfig() {
    }

    public static synchronized AGConnectConfig getInstance() {
        if (instance == null) {
            instance = new AGConnectConfig();
        }
        return instance;
    }

    public Task<ConfigValues> fetch(long intervalSeconds) {
        Log.i("AGConnectConfig", "fetch (interval " + intervalSeconds + " s): no values");
        return new Task<>(new ConfigValues(new HashMap<>()));
    }

    public synchronized void apply(ConfigValues configValues) {
        values.putAll(configValues.values);
    }

    public synchronized String getValueAsString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
