/*
 * Links a console toggle to IxtafenServiceConfig's debug flag and to a stored string preference.
 */
package com.ixtafen.service.core;

import com.ixtafen.lib.console.imp.SwitchCallback;

import ixtafen.util.PrefsCache;

/**
 * Console switch "云端服务详细日志": the cloud-config service's detailed log, kept across starts.
 */
public final class DetailedLogSwitch implements SwitchCallback {
    @Override
    public void onChange(boolean isOpen) {
        IxtafenServiceConfig.setDebug(isOpen);
        // Stored as the text "true" or "false", so whatever reads it back must parse that text.
        PrefsCache.putString("ixtafen_service_is_debug", String.valueOf(isOpen));
    }

    @Override
    public boolean onGet() {
        // Reports the live flag, not the stored text.
        return IxtafenServiceConfig.isDebug();
    }
}
