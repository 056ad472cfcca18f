/*
 * Starts one AppGallery Connect fetch with a debug-dependent interval and applies the values on
 * success; the success log comes later and asynchronously, after the init log.
 */
package onlineconfig;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.ixtafen.lib.log.IxtafenLog;

/**
 * Huawei AppGallery Connect remote config: fetched at start and applied at once.
 */
public final class ExtraConfig {

    /**
     * Debug builds fetch every time; others at most every 12 hours.
     */
    public static void init(boolean isDebug) {
        AGConnectConfig config = AGConnectConfig.getInstance();
        config.fetch(isDebug ? 0L : 43200L).addOnSuccessListener(values -> {
            // The applied values are what HuaweiParams reads.
            config.apply(values);
            IxtafenLog.logConfig("华为", "在线参数已生效");
        });
        IxtafenLog.logSdkInfo("【华为在线参数】初始化成功");
    }
}
