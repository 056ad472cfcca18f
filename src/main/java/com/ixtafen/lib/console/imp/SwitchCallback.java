/*
 * Implemented by the code that owns the setting and keeps its state, since SwitchInfo holds none.
 */
package com.ixtafen.lib.console.imp;

/**
 * Backs a console switch: onGet gives the state the switch shows, onChange receives each toggle.
 */
public interface SwitchCallback {
    void onChange(boolean isOpen);

    boolean onGet();
}
