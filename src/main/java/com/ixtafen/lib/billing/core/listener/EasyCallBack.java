/*
 * A generic one-method answer; PurchaseEasyCallBack fixes T to a list of purchases.
 */
package com.ixtafen.lib.billing.core.listener;

import androidx.annotation.NonNull;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;

/**
 * The answer to one call: its result and what it returned.
 */
public interface EasyCallBack<T> {
    void callback(@NonNull BillingEasyResult result, T t);
}
