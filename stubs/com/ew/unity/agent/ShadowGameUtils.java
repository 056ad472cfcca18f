// Stand-in for the native reply of com.ew.unity.android.GameUtils (library "unity-agent"): a Robolectric shadow.
// nAm answers a Unity call made with a callback; the reply is recorded as a "callback" message.
package com.ew.unity.agent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ew.unity.android.GameUtils", isInAndroidSdk = false)
public class ShadowGameUtils {

    @Implementation
    protected static void nAm(int type, long ptr, long callPtr) {
        NativeAgent.record(NativeAgent.describe("callback " + NativeAgent.id(type), type, 0, callPtr));
        NativeAgent.free(callPtr);
    }
}
