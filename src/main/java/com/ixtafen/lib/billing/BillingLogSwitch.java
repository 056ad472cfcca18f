/*
 * Console switch for billing logging: onChange stores the choice in the local log config, applies
 * it to the logger and then persists it, while onGet reads the stored flag back.
 */
package com.ixtafen.lib.billing;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.log.IxtafenLog;

import sdk.AppHolder;

public final class BillingLogSwitch implements SwitchCallback {
    @Override
    public final void onChange(boolean isOpen) {
        SdkLocalConfig sdkLocalConfig = AppHolder.localConfig;
        sdkLocalConfig.getLogCatConfig().billingLog = isOpen;
        IxtafenLog.setBillingLog(isOpen);
        sdkLocalConfig.saveToAdmin();
    }

    @Override
    public final boolean onGet() {
        return AppHolder.localConfig.getLogCatConfig().billingLog;
    }
}
