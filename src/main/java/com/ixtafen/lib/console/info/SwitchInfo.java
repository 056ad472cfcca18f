/*
 * Immutable pair that IxtafenConsole.registerSwitch builds; the switch's state lives in the
 * callback, not here.
 */
package com.ixtafen.lib.console.info;

import com.ixtafen.lib.console.imp.SwitchCallback;

/**
 * A named switch of the console and the callback behind it.
 */
public class SwitchInfo {
    public final String name;
    public final SwitchCallback callback;

    public SwitchInfo(String name, SwitchCallback callback) {
        this.name = name;
        this.callback = callback;
    }
}
