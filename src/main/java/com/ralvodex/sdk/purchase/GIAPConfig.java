/*
 * A process-wide static flag; Logger2.log checks it on every call, so a change applies from the
 * next info line.
 */
package com.ralvodex.sdk.purchase;

/**
 * Settings of the verification SDK: its debug log switch, off until the app turns it on.
 */
public final class GIAPConfig {
    private static boolean debugAble = false;

    public static void setDebugAble(boolean debugAble) {
        GIAPConfig.debugAble = debugAble;
    }

    public static boolean isDebugAble() {
        return debugAble;
    }
}
