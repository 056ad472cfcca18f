// Stand-in for the YF (Yifan) remote config SDK, com.zenratra.sdk.cconfig.YFRemoteConfig (the maker's SDK, not served).
package com.zenratra.sdk.cconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener;

/**
 * One instance for the app. The YF config server is not reached, so no fetch ever completes and no
 * key has a value. Activating (activeFetchConfig) finds nothing new and reports it done to the
 * listener on the main thread.
 */
public final class YFRemoteConfig {

    private static final String TAG = "YFRemoteConfig";

    private static YFRemoteConfig instance;

    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();
    private ConfigStatusChangedListener listener;

    private YFRemoteConfig() {
    }

    public static synchronized YFRemoteConfig getInstance() {
        if (instance == null) {
            instance = new YFRemoteConfig();
        }
        return instance;
    }

    /**
     * The stand-in's own version, shown where the app lists its libraries.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public synchronized void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
        Log.i(TAG, "settings: auto update " + settings.isAutoUpdateModeEnabled());
    }

    public synchronized void setOnNewConfigfecthed(ConfigStatusChangedListener listener) {
        this.listener = listener;
    }

    public void activeFetchConfig() {
        ConfigStatusChangedListener listener;
        synchronized (this) {
            listener = this.listener;
        }
        Log.i(TAG, "activeFetchConfig: nothing fetched");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onActiveComplete);
        }
    }

    public String getConfigValue(String key) {
        return null;
    }
}
