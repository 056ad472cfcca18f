/*
 * Console switch for config-value logging: onChange applies the flag to IxtafenLog, stores it in
 * the local logcat config and saves that config, while onGet reads the stored flag.
 */
package com.ixtafen.lib.config;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.log.IxtafenLog;

import sdk.AppHolder;

public final class LogConfigSwitchCallback implements SwitchCallback{
    @Override
    public void onChange(boolean isOpen) {
        IxtafenLog.setConfigLog(isOpen);
        AppHolder.localConfig.getLogCatConfig().logConfigEnable = isOpen;
        IxtafenLog.setConfigLog(isOpen);
        AppHolder.localConfig.saveToAdmin();
    }

    @Override
    public boolean onGet() {
        return AppHolder.localConfig.getLogCatConfig().logConfigEnable;
    }
}
