/*
 * Reads app-level details through the context held by AppHolder.
 */
package com.cyvanix.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import sdk.AppHolder;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * The app's version name, "" when the package cannot be read.
     */
    public static String getAppVersion() {
        Context context = AppHolder.getContext();
        try {
            // versionName itself can be null when the manifest declares none, and then null is
            // returned rather than "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
