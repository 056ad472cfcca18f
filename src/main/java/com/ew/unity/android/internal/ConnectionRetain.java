/*
 * Declares a fixed set of int codes for connection operations, one per constant, numbered in
 * sequence from 0x0F000001 to 0x0F000013 with no gaps or repeats inside this class.
 */
package com.ew.unity.android.internal;

import androidx.annotation.Keep;

@Keep
public final class ConnectionRetain {

    public static final int RETAIN = 0x0F000001;

    public static final int HAS_INTERSTITIAL = 0x0F000002;

    public static final int SHOW_INTERSTITIAL = 0x0F000003;

    public static final int HAS_INCENTIVE_VIDEO = 0x0F000004;

    public static final int SHOW_INCENTIVE_VIDEO = 0x0F000005;

    public static final int BANNER_HEIGHT = 0x0F000006;

    public static final int HAS_BANNER = 0x0F000007;

    public static final int SHOW_BANNER = 0x0F000008;

    public static final int ON_EVENT = 0x0F000009;

    public static final int ON_EVENT_PLUS = 0x0F00000A;

    public static final int FEEDBACK = 0x0F00000B;

    public static final int RATE = 0x0F00000C;

    public static final int IN_APP_QUERY_DETAILS = 0x0F00000D;

    public static final int IN_APP_QUERY_PURCHASES = 0x0F00000E;

    public static final int IN_APP_BUY = 0x0F00000F;

    public static final int GET_ONLINE_PARAM = 0x0F000010;

    public static final int HIDE_BANNER = 0x0F000011;

    public static final int AGREEMENT = 0x0F000012;

    /**
     * This is the highest code in use, so the next free value is 0x0F000014.
     */
    public static final int ON_EVENT_PLUS_2 = 0x0F000013;
}
