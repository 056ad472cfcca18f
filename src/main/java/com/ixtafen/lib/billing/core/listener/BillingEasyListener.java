/*
 * The callback surface of a billing handler. Every method has an empty default, so an implementer
 * overrides only what it needs. The handler calls the per-call listener first and then the
 * handler-wide one, and both receive the same result object.
 */
package com.ixtafen.lib.billing.core.listener;

import androidx.annotation.NonNull;

import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;

import java.util.List;

/**
 * Every event of a billing handler; a listener overrides those it wants.
 */
public interface BillingEasyListener {

    /**
     * Only the listener of the connection() call that started the attempt, plus the handler-wide
     * listener, hears each outcome.
     */
    default void onConnection(@NonNull BillingEasyResult result) {
    }

    /**
     * Carries no result; the Google handler calls it on the handler-wide listener only.
     */
    default void onDisconnected() {
    }

    default void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> list) {
    }

    /**
     * The outcome of a purchase flow.
     */
    default void onPurchases(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> list) {
    }

    /**
     * A purchase that was pending has been paid.
     */
    default void onDelayedPurchase(@NonNull PurchaseInfo info) {
    }

    default void onQueryOrder(@NonNull BillingEasyResult result, @ProductType @NonNull String productType, @NonNull List<PurchaseInfo> list) {
    }

    default void onQueryOrderHistory(@NonNull BillingEasyResult result, @ProductType @NonNull String productType, @NonNull List<PurchaseHistoryInfo> list) {
    }

    default void onConsume(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
    }

    default void onAcknowledge(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
    }
}
