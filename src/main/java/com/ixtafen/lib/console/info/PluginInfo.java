/*
 * Immutable record that IxtafenConsole.registerPlugin builds and keys by name, so a later plugin
 * with the same name replaces it.
 */
package com.ixtafen.lib.console.info;

/**
 * A plugin tile of the console: its icon and name, and the screen it opens.
 */
public class PluginInfo {
    public final int iconId;
    public final String name;
    public final Class<?> activityClass;

    public PluginInfo(int iconId, String name, Class<?> activityClass) {
        this.iconId = iconId;
        this.name = name;
        this.activityClass = activityClass;
    }
}
