/*
 * A stateless forwarder: each method passes its message unchanged to IxtafenLog in a single call.
 */
package com.ixtafen.lib.billing.core.utils;

import com.ixtafen.lib.log.IxtafenLog;

/**
 * Log lines of the billing core: calls on the billing log switch, errors on the SDK's error log.
 */
public final class BillingEasyLog {

    public static void i(String msg) {
        IxtafenLog.logBilling(msg);
    }

    public static void e(String msg) {
        IxtafenLog.e(msg);
    }
}
