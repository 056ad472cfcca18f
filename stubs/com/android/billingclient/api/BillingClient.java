// Stand-in for Google Play Billing's BillingClient and the Play Store behind it, which answers unpaid: it connects,
// sells only the products a test adds (no prices of its own), owns no purchases and every purchase flow ends
// cancelled by the user, unless a test sets the purchase the next flow is paid with (nextPurchase) or the answer
// an operation fails with (failing). Answers come on the main thread, as the real library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {

    private static final String TAG = "BillingClient";

    /** The products the store sells, by product id: only those a test adds. */
    public static final Map<String, ProductDetails> products = new ConcurrentHashMap<>();
    /** The purchases the user owns: paid and not consumed. */
    public static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    /** Every purchase the store has made (its order records; a consumed purchase stays here). */
    public static final List<Purchase> orders = new CopyOnWriteArrayList<>();
    /** The purchase the next purchase flow is paid with, then null again; while null the user cancels. */
    public static Purchase nextPurchase;
    /** Response codes set by a test, by operation ("consume", "acknowledge"): the operation answers it while set. */
    public static final Map<String, Integer> failing = new ConcurrentHashMap<>();
    /** The requests made, in order: "consume <token>", "acknowledge <token>", "purchase <productId>". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Forgets the store's products, purchases and set answers (a new device). */
    public static void reset() {
        products.clear();
        owned.clear();
        orders.clear();
        nextPurchase = null;
        failing.clear();
        requests.clear();
    }

    /**
     * The context is ignored here, while the library uses it to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // The client is ready at once, before the setup callback runs, whereas the library's
        // isReady stays false until the connection is made; onBillingServiceDisconnected is never
        // called here.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        if (!ready) {
            main.post(() -> detailsListener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = products.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Launches the purchase screen; its outcome reaches the PurchasesUpdatedListener: paid with nextPurchase,
     * ITEM_ALREADY_OWNED for an owned in-app product, otherwise USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        String productId = details.getProductId();
        requests.add("purchase " + productId);
        if (!details.equals(products.get(productId))) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase.");
        }
        if (ProductType.INAPP.equals(details.getProductType()) && ownedProduct(productId) != null) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null));
            return result(BillingResponseCode.OK, "");
        }
        Purchase paid = nextPurchase;
        nextPurchase = null;
        if (paid == null) {
            Log.i(TAG, "purchase of " + productId + " cancelled by the user");
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
        } else {
            Log.i(TAG, "purchase of " + productId + " paid: " + paid.getOriginalJson());
            owned.add(paid);
            orders.add(paid);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(paid)));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.purchaseToken;
        requests.add("consume " + token);
        BillingResult answer = answer("consume", token);
        if (answer.getResponseCode() == BillingResponseCode.OK) {
            owned.remove(ownedToken(token));
        }
        main.post(() -> consumeListener.onConsumeResponse(answer, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener acknowledgeListener) {
        String token = params.purchaseToken;
        requests.add("acknowledge " + token);
        BillingResult answer = answer("acknowledge", token);
        if (answer.getResponseCode() == BillingResponseCode.OK) {
            Purchase purchase = ownedToken(token);
            try {
                JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                owned.set(owned.indexOf(purchase), new Purchase(json.toString(), purchase.getSignature()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        main.post(() -> acknowledgeListener.onAcknowledgePurchaseResponse(answer));
    }

    /** The owned purchases whose product the store sells as the given type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        if (!ready) {
            main.post(() -> purchasesListener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (isOfType(purchase.getProducts(), params.productType)) {
                found.add(purchase);
            }
        }
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** The latest order of each product of the given type, consumed or not. */
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener historyListener) {
        if (!ready) {
            main.post(() -> historyListener.onPurchaseHistoryResponse(disconnected(), null));
            return;
        }
        Map<String, PurchaseHistoryRecord> latest = new LinkedHashMap<>();
        try {
            for (Purchase order : orders) {
                if (isOfType(order.getProducts(), params.productType)) {
                    latest.put(order.getProducts().toString(), new PurchaseHistoryRecord(order.getOriginalJson(), order.getSignature()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<>(latest.values())));
    }

    private BillingResult answer(String operation, String token) {
        if (!ready) {
            return disconnected();
        }
        Integer failure = failing.get(operation);
        if (failure != null) {
            return result(failure, operation + " failed");
        }
        if (ownedToken(token) == null) {
            return result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        }
        return result(BillingResponseCode.OK, "");
    }

    private static boolean isOfType(List<String> productIds, String type) {
        for (String productId : productIds) {
            ProductDetails details = products.get(productId);
            if (details != null && details.getProductType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static Purchase ownedToken(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase ownedProduct(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This has no effect in this stub, while the library's build throws
         * IllegalArgumentException unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Only some of the library's codes are here; FEATURE_NOT_SUPPORTED -2, BILLING_UNAVAILABLE 3
     * and DEVELOPER_ERROR 5, among others, are missing.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}
