/*
 * Holds two int message codes whose values equal ConnectionRetain's HAS_INTERSTITIAL and
 * SHOW_INTERSTITIAL.
 */
package com.ew.unity.android.internal;

import androidx.annotation.Keep;

@Keep
public final class MessageRetain {

    public static final int PURCHASE_UPDATED = 0x0F000002;

    public static final int APPLICATION_LIFE = 0x0F000003;
}
