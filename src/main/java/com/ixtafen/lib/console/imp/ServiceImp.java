package com.ixtafen.lib.console.imp;

import androidx.annotation.NonNull;

import com.ixtafen.lib.console.info.ServiceStatus;

/**
 * A service shown as a status row of the console.
 */
public interface ServiceImp {
    /**
     * Asked each time the console is opened.
     */
    @NonNull
    ServiceStatus onGetStatus();
}
