package com.ixtafen.lib.console.imp;

import androidx.annotation.NonNull;

import com.ixtafen.lib.console.info.CheckStatus;

import java.util.List;

/**
 * A source of check-list entries for the console.
 */
public interface CheckImp {
    /**
     * Asked each time the console shows the check list.
     */
    @NonNull
    List<CheckStatus> onGetStatus();
}
