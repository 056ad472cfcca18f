/*
 * A plain mutable holder: callers set the two public flags directly, and both stay false until
 * they do.
 */
package com.ixtafen.lib.billing.core.info;

/**
 * Whether the manager consumes consumable purchases and acknowledges the others by itself. Both are
 * off until the app turns them on.
 */
public class BillingConfig {
    public boolean isAutoConsume = false;
    public boolean isAutoAcknowledge = false;
}
