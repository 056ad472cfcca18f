// Stand-in for Adjust's OAID plugin, com.adjust.sdk.oaid.AdjustOaid (not served).
package com.adjust.sdk.oaid;

import android.util.Log;

/**
 * Records that the app let Adjust read the OAID; the plugin adds it to Adjust's packages.
 */
public final class AdjustOaid {

    public static boolean readOaid;

    public static void readOaid() {
        Log.i("AdjustOaid", "read OAID enabled");
        readOaid = true;
    }
}
