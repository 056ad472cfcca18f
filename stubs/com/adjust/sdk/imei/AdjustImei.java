// Stand-in for Adjust's IMEI plugin, com.adjust.sdk.imei.AdjustImei (not served).
package com.adjust.sdk.imei;

import android.util.Log;

/**
 * Records that the app let Adjust read the IMEI; the plugin adds it to Adjust's packages.
 */
public final class AdjustImei {

    public static boolean readImei;

    public static void readImei() {
        Log.i("AdjustImei", "read IMEI enabled");
        readImei = true;
    }
}
