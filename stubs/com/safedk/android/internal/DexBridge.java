// Stand-in for SafeDK's DexBridge (the ad-monitoring SDK's hooks into the Application; not served): it logs the hook.
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public final class DexBridge {

    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "before " + application.getClass().getName() + ".onCreate");
    }
}
