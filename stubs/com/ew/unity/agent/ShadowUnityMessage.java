// Stand-in for the natives of com.ew.unity.android.UnityMessage (library "unity-agent"): a Robolectric shadow
// that hands each message the app sends to Unity to NativeAgent, which records and prints it.
package com.ew.unity.agent;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ew.unity.android.UnityMessage", isInAndroidSdk = false)
public class ShadowUnityMessage {

    @Implementation
    protected static void sendMessage(int msg, int code) {
        NativeAgent.record("msg " + NativeAgent.id(msg) + " " + code, msg, code, null);
    }

    @Implementation
    protected static void sendMessage(int msg, int code, String data) {
        NativeAgent.record("msg " + NativeAgent.id(msg) + " " + code + (data == null ? "" : " text " + data), msg, code,
                data == null ? null : data.getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected static void nSendMessage(int msg, int code, byte[] data, int offset, int length) {
        byte[] bytes = data == null ? new byte[0] : Arrays.copyOfRange(data, offset, offset + length);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        NativeAgent.record("msg " + NativeAgent.id(msg) + " " + code + " bytes " + hex, msg, code, bytes);
    }

    @Implementation
    protected static void nSendMessage(int msg, int code, long nativePtr) {
        NativeAgent.record(NativeAgent.describe("msg " + NativeAgent.id(msg) + " " + code, msg, code, nativePtr));
    }
}
