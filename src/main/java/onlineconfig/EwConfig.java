/*
 * Configures the shared Umeng remote config instance and registers one listener that activates
 * every fetched config and logs both the fetch and the activation. init only sets this up and logs
 * success at once, before any fetch has finished.
 */
package onlineconfig;

import com.ixtafen.lib.log.IxtafenLog;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

/**
 * Umeng online config. Set up before Umeng starts: a fetched config is activated as soon as it
 * arrives, not at the next launch.
 */
public final class EwConfig {

    public static void init() {
        UMRemoteConfig remoteConfig = UMRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build());
        remoteConfig.setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                // Activating inside the fetch callback is what brings new values in at once;
                // onActiveComplete follows it.
                UMRemoteConfig.getInstance().activeFetchConfig();
                IxtafenLog.logConfig("友盟", "在线参数拉取完成");
            }

            @Override
            public void onActiveComplete() {
                IxtafenLog.logConfig("友盟", "在线参数已生效");
            }
        });
        IxtafenLog.logSdkInfo("【友盟在线参数】初始化成功");
    }
}
