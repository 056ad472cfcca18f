/*
 * Declares in-app purchase calls for buying a product, querying product details and querying
 * existing purchases. Each default method forwards the proxy, activity, purchase type and
 * arguments to a static method in InAppBridgeStubs, and results come back through the typed
 * UnityAgentCallback, not a return value.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.iap.InAppResponse;
import com.ew.unity.android.iap.ProductsResult;
import com.ew.unity.android.iap.PurchasesResult;

import java.util.List;

import unity.bridge.InAppBridgeStubs;

public interface InAppProxy {

    @AnyThread
    default void onBuy(@NonNull Activity activity, @NonNull String productId, int type, @NonNull UnityAgentCallback<InAppResponse> callback) {
        InAppBridgeStubs.purchaseProduct(this, activity, productId, type, callback);
    }

    @AnyThread
    default void onQueryDetails(@NonNull Activity activity, int type, @NonNull List<String> productIds, @NonNull UnityAgentCallback<ProductsResult> callback) {
        // The product id list is forwarded as given; an empty list is not checked here.
        InAppBridgeStubs.queryProducts(this, activity, type, productIds, callback);
    }

    @AnyThread
    default void onQueryPurchases(@NonNull Activity activity, int type, @NonNull UnityAgentCallback<PurchasesResult> callback) {
        InAppBridgeStubs.queryPurchases(this, activity, type, callback);
    }
}
