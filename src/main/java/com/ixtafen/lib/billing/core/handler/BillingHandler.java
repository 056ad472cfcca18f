/*
 * The abstract store layer behind the SDK's billing calls. createBillingHandler picks the concrete
 * handler, onInit prepares the store client and connection opens it. The query, purchase, consume
 * and acknowledge calls then report first to the listener passed with them and then to the
 * handler-wide listener given at creation. Product types cross the boundary through
 * getProductType, and the registered ProductConfig lists let a handler match store product ids
 * back to the app's products.
 */
package com.ixtafen.lib.billing.core.handler;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;
import com.ixtafen.lib.billing.google.GoogleBillingHandler;

import java.util.List;

/**
 * One store behind the SDK's billing calls. Each call's answer goes to the listener given with it
 * and then to the handler-wide listener.
 */
public abstract class BillingHandler {

    /**
     * The handler of the store the app is built with: Google Play.
     */
    @NonNull
    public static BillingHandler createBillingHandler(@NonNull BillingEasyListener listener) {
        // Makes a new handler on every call; in the Google handler the registered products and the
        // cached details are static, so every instance shares them.
        return new GoogleBillingHandler(listener);
    }

    /**
     * A fixed label for the store, "GoogleBilling" for the Google handler.
     */
    @NonNull
    public abstract String getBillingName();

    /**
     * The store's own product type for an SDK product type.
     */
    @NonNull
    public abstract String getProductType(@ProductType @NonNull String productType);

    /**
     * Replaces the registered products with the list.
     */
    public abstract void setProductConfigList(@NonNull List<ProductConfig> productConfigList);

    /**
     * Appends one product to the registered list and keeps the existing ones.
     */
    public abstract void addProductConfigList(@NonNull ProductConfig productConfig);

    /**
     * Makes the store client; runs before the first connection.
     */
    public abstract void onInit(@NonNull Activity activity);

    /**
     * True when the store is connected. Otherwise starts connecting and returns false; the listener
     * then gets onConnection.
     */
    public abstract boolean connection(@NonNull BillingEasyListener listener);

    /**
     * productType goes to the store unchanged, so it should be the value getProductType returns.
     */
    public abstract void queryProduct(@NonNull List<String> productCodes, @NonNull String productType, @NonNull BillingEasyListener listener);

    public abstract void queryOrderAsync(@NonNull String productType, @NonNull BillingEasyListener listener);

    public abstract void queryOrderHistory(@NonNull String productType, @NonNull BillingEasyListener listener);

    /**
     * Starts the store's purchase flow; its outcome reaches the handler-wide listener's
     * onPurchases.
     */
    public abstract void purchase(@NonNull Activity activity, @NonNull String productCode, @NonNull String productType);

    public abstract void consume(@NonNull String purchaseToken, @NonNull BillingEasyListener listener);

    public abstract void acknowledge(@NonNull String purchaseToken, @NonNull BillingEasyListener listener);

    /**
     * For stores whose purchase screen answers through the host activity.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
