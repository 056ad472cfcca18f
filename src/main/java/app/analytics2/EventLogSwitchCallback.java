/*
 * A console switch for event logging. onChange applies the new value to IxtafenLog and to the
 * local config's logcat settings, then saves the config with saveToAdmin. onGet reads the stored
 * config flag, so the switch shows the saved value.
 */
package app.analytics2;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.log.IxtafenLog;

import sdk.AppHolder;

public final class EventLogSwitchCallback implements SwitchCallback {
    @Override // com.ixtafen.lib.console.imp.SwitchCallback
    public final void onChange(boolean enabled) {
        IxtafenLog.setEventLog(enabled);
        SdkLocalConfig sdkLocalConfig = AppHolder.localConfig;
        sdkLocalConfig.getLogCatConfig().eventLogEnabled = enabled;
        IxtafenLog.setEventLog(enabled);
        sdkLocalConfig.saveToAdmin();
    }

    @Override // com.ixtafen.lib.console.imp.SwitchCallback
    public final boolean onGet() {
        return AppHolder.localConfig.getLogCatConfig().eventLogEnabled;
    }
}
