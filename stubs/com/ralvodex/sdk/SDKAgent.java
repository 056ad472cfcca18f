// Stand-in for the Qixun SDK's agent, com.ralvodex.sdk.SDKAgent (the maker's partner SDK, not served).
package com.ralvodex.sdk;

import android.util.Log;

/**
 * Its online parameters come from the partner's server, which is not reached: no key has a value.
 */
public final class SDKAgent {

    private SDKAgent() {
    }

    public static String getOnlineParam(String key) {
        Log.i("SDKAgent", "getOnlineParam " + key + ": no value");
        return null;
    }
}
