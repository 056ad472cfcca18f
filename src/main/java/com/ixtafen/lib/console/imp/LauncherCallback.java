/*
 * Receives the console activity each time it is created, in registration order.
 */
package com.ixtafen.lib.console.imp;

import android.app.Activity;

/**
 * Runs when the console screen is created, before it reads the registry.
 */
public interface LauncherCallback {
    void onCreate(Activity activity);
}
