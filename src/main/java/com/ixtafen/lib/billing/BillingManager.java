/*
 * Wraps a platform billing handler behind one manager. The public calls (acknowledge, consume,
 * queryOrder, queryAllProducts) check initialization, ask the handler for a connection, then hand
 * it a small listener that relays the result to the caller's callback. Handler events also reach
 * the inner ManagerListener, which logs them and fans them out to the shared static listeners
 * list. For purchases it also sends analytics and verification data, and it auto-consumes or
 * auto-acknowledges valid purchases with up to three retries. Product configs, listeners and
 * one-shot order callbacks live in static thread-safe lists, and BillingCheck exposes the ARS
 * verification outcome.
 */
package com.ixtafen.lib.billing;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics2.Analytics;
import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.handler.BillingHandler;
import com.ixtafen.lib.billing.core.info.BillingConfig;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;
import com.ixtafen.lib.billing.core.listener.EasyCallBack;
import com.ixtafen.lib.billing.core.listener.PurchaseEasyCallBack;
import com.ixtafen.lib.billing.core.utils.BillingEasyLog;
import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.event.info.PayEventInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.ralvodex.sdk.purchase.VerifyHelper;
import ixtafen.util.PrefsCache;
import sdk.AppHolder;
import classcheck.ClassChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Configuration, registered listeners and product configs are static, so every instance reads and
 * writes the same lists; only the handler, the initialized flag and prefsCache belong to one
 * instance.
 */
public final class BillingManager {
    @NonNull
    public static final BillingConfig billingConfig = new BillingConfig();
    @NonNull
    public static final CopyOnWriteArrayList<BillingEasyListener> listeners = new CopyOnWriteArrayList<>();
    @NonNull
    public static final CopyOnWriteArrayList<EasyCallBack<List<PurchaseInfo>>> orderCallbacks = new CopyOnWriteArrayList<>();
    @NonNull
    public static final CopyOnWriteArrayList<ProductConfig> productConfigs = new CopyOnWriteArrayList<>();
    /**
     * Tri-state ARS verification outcome read by BillingCheck: null until a purchase's data is
     * checked, true after the first complete one, false after any incomplete one. Code in this
     * class never moves it from false back to true.
     */
    @Nullable
    public static Boolean arsVerified;
    /**
     * The handler is built around a ManagerListener, which is where auto-consume,
     * auto-acknowledge, analytics and listener fan-out happen.
     */
    @NonNull
    public final BillingHandler billingHandler = BillingHandler.createBillingHandler(new ManagerListener());
    /**
     * Must be true before acknowledge, consume, queryOrder or queryAllProducts do anything;
     * otherwise they log an error and return at once.
     */
    public boolean initialized = false;
    /**
     * Holds purchase states keyed by hashed token and is dereferenced by ManagerListener without a
     * null check, so it must be set before any purchase or order result arrives.
     */
    public PrefsCache prefsCache;

    /**
     * Filters productConfigs by exact type string. It returns a new list on each call, empty when
     * nothing matches, so callers may append to it without touching productConfigs.
     */
    @NonNull 
    public static ArrayList getProductCodes(@ProductType @NonNull String productType) {
        ArrayList codes = new ArrayList();
        for (ProductConfig config : productConfigs) {
            if (config.getType().equals(productType)) {
                codes.add(config.getCode());
            }
        }
        return codes;
    }
    
    /**
     * Acknowledges one purchase token, sending the result nowhere but the handler's own listener
     * path, since the relay listener below has a null callback.
     */
    public final void acknowledge(@NonNull String purchaseToken) {
        if (!initialized) {
            BillingEasyLog.e("\u8bf7\u5148\u521d\u59cb\u5316SDK");
            return;
        }

        BillingHandler handler = billingHandler;
        // The request goes ahead only when connection returns true; the ConnectionListener passed
        // here is built with a null callback, so it forwards nothing itself.
        if (handler.connection(new ConnectionListener())) {
            BillingEasyLog.i("\u3010acknowledge\u3011" + purchaseToken);
            final BillingManager.StringCallbackListener listener = new BillingManager.StringCallbackListener(null);

            handler.acknowledge(purchaseToken, listener);
        }

    }

    public final void consume(@NonNull String purchaseToken, @Nullable EasyCallBack<String> callback) {
        if (!initialized) {
            BillingEasyLog.e("\u8bf7\u5148\u521d\u59cb\u5316SDK");
            return;
        }

        BillingHandler billingHandler = this.billingHandler;
        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("\u3010consume\u3011" + purchaseToken);
            // callback may be null, in which case StringCallbackListener ignores the consume
            // result.
            final BillingManager.StringCallbackListener listener = new BillingManager.StringCallbackListener(callback);

            billingHandler.consume(purchaseToken, listener);
        }
    }

    /**
     * Lists the product type strings the active handler supports: inapp-consumable and subs for
     * "GoogleBilling", plus inapp-non-consumable for any other handler.
     */
    @NonNull
    public final ArrayList getSupportedProductTypes() {
        ArrayList types = new ArrayList();

        BillingHandler billingHandler = this.billingHandler;
        if (Objects.equals(billingHandler.getBillingName(), "GoogleBilling")) {
            types.add("inapp-consumable");
            types.add("subs");
            return types;
        }

        types.add("inapp-consumable");
        types.add("subs");
        types.add("inapp-non-consumable");
        return types;
    }

    public final void queryOrder(@ProductType @NonNull String productType, @Nullable PurchaseEasyCallBack callback) {
        if (!initialized) {
            BillingEasyLog.e("\u8bf7\u5148\u521d\u59cb\u5316SDK");
            return;
        }

        BillingHandler billingHandler = this.billingHandler;
        if (billingHandler.connection(new ConnectionListener())) {
            BillingEasyLog.i("\u3010queryOrderAsync\u3011" + productType);
            PurchaseQueryListener listener = new PurchaseQueryListener(callback);

            // The handler translates the public type string into its own type value before running
            // the asynchronous order query.
            billingHandler.queryOrderAsync(billingHandler.getProductType(productType), listener);
        }
    }

    /**
     * Runs one step of a chained product query. Found products accumulate in items, and result is
     * the earlier step's outcome, which ProductListCallback passes on if this query fails.
     */
    public final void queryProducts(@ProductType @NonNull String productType, @Nullable List<String> productCodes, @NonNull List<ProductInfo> items, BillingEasyResult result, BillingManager.ResultCallback callback) {
        // With no codes to query, the step is skipped and callback receives the earlier result
        // unchanged; for the first step that is null.
        if (productCodes != null && !productCodes.isEmpty()) {
            BillingHandler billingHandler = this.billingHandler;
            String type = billingHandler.getProductType(productType);
            ProductListCallback listener = new ProductListCallback(items, result, callback);

            billingHandler.queryProduct(productCodes, type, listener);
        } else {
            callback.onResult(result);
        }

    }

    /**
     * Queries every configured product; ManagerListener.onConnection calls this after each
     * successful connection.
     */
    public final void queryAllProducts() {
        if (!initialized) {
            BillingEasyLog.e("\u8bf7\u5148\u521d\u59cb\u5316SDK");
            return;
        }

        // Each getProductCodes call returns a fresh list, so the addAll below leaves
        // productConfigs untouched.
        ArrayList consumableCodes = getProductCodes("inapp-consumable");
        ArrayList nonConsumableCodes = getProductCodes("inapp-non-consumable");
        ArrayList subsCodes = getProductCodes("subs");
        ProductQueryListener productQueryListener = new ProductQueryListener();

        // For "GoogleBilling" the non-consumable codes are merged into the in-app query, and subs
        // codes go to the next callback. For example, consumables [a], non-consumables [b] and
        // subs [s] give one in-app query for [a, b].
        if (billingHandler.getBillingName().equals("GoogleBilling")) {
            consumableCodes.addAll(nonConsumableCodes);
            ArrayList items = new ArrayList();
            queryProducts("inapp-consumable", consumableCodes, items, null,
                    new SubsQueryCallback(this, subsCodes, items, productQueryListener));
            return;
        }

        // Other handlers query the consumable codes alone first; the non-consumable and subs codes
        // are handed on to the next callback in the chain.
        ArrayList items = new ArrayList();
        queryProducts("inapp-consumable", consumableCodes, items, null,
                new InAppNonConsumableCallback(this, nonConsumableCodes, items, subsCodes, productQueryListener));
    }

    public interface ResultCallback {
        void onResult(@Nullable BillingEasyResult result);
    }

    /**
     * Reports one console status row for ARS verification, mapping arsVerified null, true and
     * false to states 0, 1 and 2.
     */
    public static final class BillingCheck implements CheckImp {
        @Override
        @NonNull
        public final List<CheckStatus> onGetStatus() {
            CheckStatus status = new CheckStatus();
            status.setName("ARS\u5185\u8d2d\u9a8c\u8bc1");
            status.setTag("ars");

            Boolean arsVerified = BillingManager.arsVerified;
            if (arsVerified == null) {
                status.setState(0);
            } else if (arsVerified) {
                status.setState(1);
            } else {
                status.setState(2);
            }
            return Collections.singletonList(status);
        }
    }

    /**
     * Relays consume and acknowledge results, with the purchase token, to an optional string
     * callback.
     */
    public static final class StringCallbackListener implements BillingEasyListener {
        @Nullable
        public final EasyCallBack<String> callback;

        public StringCallbackListener(@Nullable EasyCallBack<String> callback) {
            this.callback = callback;
        }

        @Override
        public final void onConsume(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
            if (callback == null) return;
            callback.callback(result, purchaseToken);
        }

        @Override
        public final void onAcknowledge(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
            if (callback == null) return;
            callback.callback(result, purchaseToken);
        }
    }

    public static final class ConnectionListener implements BillingEasyListener {
        @Nullable
        public EasyCallBack<Boolean> callback;

        /**
         * Both constructors leave callback null, so onConnection forwards nothing unless the field
         * is assigned afterwards.
         */
        public ConnectionListener(int i) {
            callback = null;
        }

        public ConnectionListener() {
        }

        @Override
        public final void onConnection(@NonNull BillingEasyResult result) {
            if (callback == null) return;
            // The Boolean delivered is the success flag of the connection result.
            callback.callback(result, result.isSuccess);
        }
    }

    public final class ManagerListener implements BillingEasyListener {
        /**
         * The retry counters are shared by all tokens, not kept per purchase. They reset to zero
         * each time handlePurchases processes a successful or already-owned result.
         */
        public int consumeRetryCount = 0;
        public int acknowledgeRetryCount = 0;

        /**
         * Runs only when auto-consume or auto-acknowledge is on and the result is a success or an
         * already-owned error; purchases that are not valid are skipped.
         */
        public final void handlePurchases(BillingEasyResult result, List<PurchaseInfo> list) {
            if ((billingConfig.isAutoConsume || billingConfig.isAutoAcknowledge) && (result.isSuccess || result.isErrorOwned)) {
                consumeRetryCount = acknowledgeRetryCount = 0;

                for (PurchaseInfo info : list) {
                    if (info.isValid()) {
                        // The hashed token is the same key onPurchases uses when it stores state
                        // 2.
                        String token = Md5Utils.md5(info.getPurchaseToken());
                        // Looks in the in-memory cache first, then in preferences with default 0,
                        // caching what was read. A token never stored reads as 0 and is not
                        // reported as delayed; cached values must be Integers because of the cast
                        // below.
                        Object storedState = prefsCache.cache.get(token);
                        if (storedState == null) {
                            storedState = prefsCache.prefs.getInt(token, 0);
                            prefsCache.cacheValue(token, storedState);
                        }
                        // a purchase stored with state 2 is reported as delayed once it becomes valid
                        if (((Integer) storedState).intValue() == 2) {
                            // State 1 is written before listeners are told, replacing the stored
                            // 2.
                            prefsCache.writeInt(1, token);
                            onDelayedPurchase(info);
                        }

                        // Checks each product entry of a purchase on its own. Consumable entries
                        // are consumed when auto-consume is on; others are acknowledged only if
                        // not yet acknowledged and auto-acknowledge is on. A purchase with two
                        // consumable entries therefore issues two consume calls for the same
                        // token.
                        for (ProductConfig config : info.getProductList()) {
                            if (config.canConsume()) {
                                if (billingConfig.isAutoConsume) {
                                    // A null token skips the call.
                                    if (info.getPurchaseToken() != null) {
                                        consume(info.getPurchaseToken(), null);
                                    }
                                }
                            } else if (!info.isAcknowledged()) {
                                if (billingConfig.isAutoAcknowledge) {
                                    if (info.getPurchaseToken() != null) {
                                        acknowledge(info.getPurchaseToken());
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

        @Override
        public final void onConnection(@NonNull BillingEasyResult result) {
            // On success the full product catalog is queried before the listeners hear of the
            // connection.
            if (result.isSuccess) {
                IxtafenLog.logBilling("\u3010onConnection\u3011true");
                queryAllProducts();
            } else {
                IxtafenLog.logBilling("\u3010onConnection\u3011false,reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            }

            for (BillingEasyListener listener : listeners) {
                listener.onConnection(result);
            }

        }

        @Override
        public final void onDisconnected() {
            IxtafenLog.logBilling("\u3010onDisconnected\u3011");
            for (BillingEasyListener listener : listeners) {
                listener.onDisconnected();
            }
        }

        @Override
        public final void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> list) {
            if (result.isSuccess) {
                IxtafenLog.logBilling("\u3010onQueryProduct\u3011true:" + list.size());
            } else {
                IxtafenLog.logBilling("\u3010onQueryProduct\u3011false,reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            }
            for (BillingEasyListener child : listeners) {
                child.onQueryProduct(result, list);
            }
        }

        /**
         * Handles new purchase results in a fixed order: state storage and analytics first, then
         * the one-shot order callbacks, then the registered listeners, and finally auto-consume or
         * acknowledge through handlePurchases.
         */
        @Override
        public final void onPurchases(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> list) {
            if (result.isSuccess) {
                IxtafenLog.logBilling("\u3010onPurchases\u3011true");
                for (PurchaseInfo info : list) {
                    // State 2 is saved under the hashed token so handlePurchases can report the
                    // purchase as delayed once it later turns valid.
                    if (info.getState() == 2) {
                        prefsCache.writeInt(info.getState(), Md5Utils.md5(info.getPurchaseToken()));
                    }

                    if (info.isValid()) {
                        // Pay and purchase events are sent only when automatic events are on in
                        // the local config; each product entry gets its own pay_ok event carrying
                        // the order id.
                        if (AppHolder.localConfig.isAutoEvent()) {
                            for (ProductConfig config : info.getProductList()) {
                                PayEventInfo pei = new PayEventInfo.Builder("pay_ok")
                                        .setItemId(config.getCode())
                                        .setOrderId(info.getOrderId())
                                        .build();
                                Analytics.trackPayEvent(pei);

                                ProductInfo info2 = info.getProductInfo(config.getCode());
                                if (info2 != null) {
                                    // Verification needs both the plugin flag and the VerifyHelper
                                    // class being present, checked by class name before
                                    // VerifyHelper is touched.
                                    boolean isVerifyEnabled = AppHolder.localConfig.getPluginConfig().verifyEnabled && ClassChecker.exists("com.ralvodex.sdk.purchase.VerifyHelper");
                                    if (isVerifyEnabled) {
                                        ProductInfo.GoogleProductDetails googleDetails = info2.getGoogleProductDetails();
                                        if (googleDetails != null) {
                                            String type = googleDetails.getType();
                                            String productId = config.getCode();
                                            String productPrice = info2.getPrice();
                                            long priceAmountMicros = info2.getPriceAmountMicros();
                                            String priceCurrencyCode = info2.getPriceCurrencyCode();
                                            String orderId = info.getOrderId();
                                            String purchaseToken = info.getPurchaseToken();
                                            long purchaseTime = info.getPurchaseTime();
                                            // Any empty string or non-positive amount or time
                                            // marks verification as failed. For example,
                                            // priceAmountMicros 0 sets arsVerified to false even
                                            // after earlier purchases passed; the data is still
                                            // sent below either way.
                                            if (type.isEmpty() || productId.isEmpty() || productPrice.isEmpty() || priceAmountMicros <= 0 ||
                                                    priceCurrencyCode.isEmpty() || orderId.isEmpty() || purchaseToken.isEmpty() || purchaseTime <= 0) {
                                                arsVerified = false;
                                                IxtafenLog.e("\u3010\u57cb\u70b9\u3011\u8be5\u57cb\u70b9\u5b58\u5728\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u3010ARS\u5185\u8d2d\u9a8c\u8bc1\u3011");
                                            } else if (arsVerified == null) {
                                                arsVerified = true;
                                            }
                                            // Debug builds only log the product id instead of
                                            // sending verification data.
                                            if (!AppHolder.isDebug()) {
                                                IxtafenLog.iMust("\u5185\u8d2d\u9a8c\u8bc1\u6570\u636e\u4e0a\u62a5:" + productId);
                                                VerifyHelper.getInstance().verifyPurchase(type, productId, productPrice, priceAmountMicros, priceCurrencyCode, orderId, purchaseToken, purchaseTime, null);
                                            } else {
                                                IxtafenLog.logBilling("[!\u6ce8\u610f]Debug\u6a21\u5f0f\u4e0b\u4e0d\u4e0a\u62a5\u5185\u8d2d\u9a8c\u8bc1\u6570\u636e\uff1a" + productId);
                                            }
                                        }
                                    }

                                    Bundle reportEventBundle = new Bundle();
                                    // Micros are converted to currency units; for example, 990000
                                    // micros becomes 0.99.
                                    reportEventBundle.putDouble("value", info2.getPriceAmountMicros() / 1_000_000d);
                                    reportEventBundle.putString("currency", info2.getPriceCurrencyCode());
                                    Analytics.reportEvent(AppHolder.context, "purchase", reportEventBundle);
                                }
                            }
                        }
                    }
                }

            } else if (result.isCancel || result.state == BillingEasyResult.State.CANCEL) {
                // Cancel and error are each recognised by either the flag or the state; the
                // pay_cancel and pay_error events carry no item or order id.
                IxtafenLog.logBilling("\u3010onPurchases\u3011reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
                if (AppHolder.localConfig.isAutoEvent()) {
                    PayEventInfo pei = new PayEventInfo.Builder("pay_cancel").build();
                    Analytics.trackPayEvent(pei);
                }
            } else if (result.isError || result.state == BillingEasyResult.State.ERROR_OTHER) {
                IxtafenLog.logBilling("\u3010onPurchases\u3011reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
                if (AppHolder.localConfig.isAutoEvent()) {
                    PayEventInfo pei = new PayEventInfo.Builder("pay_error").build();
                    Analytics.trackPayEvent(pei);
                }
            } else {
                IxtafenLog.logBilling("\u3010onPurchases\u3011reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            }

            for (EasyCallBack<List<PurchaseInfo>> callback : orderCallbacks) {
                callback.callback(result, list);
            }
            // Clearing after the loop makes each order callback fire for one purchase result only;
            // callbacks added later wait for the next one.
            orderCallbacks.clear();

            for (BillingEasyListener listener : listeners) {
                listener.onPurchases(result, list);
            }

            // Auto-consume and acknowledge run last, after every listener has seen the purchases.
            handlePurchases(result, list);
        }

        @Override
        public final void onDelayedPurchase(@NonNull PurchaseInfo info) {
            // Logs the first product entry's code, so the purchase must have at least one entry.
            IxtafenLog.logBilling("\u3010onDelayedPurchase\u3011" + info.getProductList().get(0).getCode());
            for (BillingEasyListener child : listeners) {
                child.onDelayedPurchase(info);
            }

        }

        @Override
        public final void onQueryOrder(@NonNull BillingEasyResult result, @ProductType @NonNull String productType, @NonNull List<PurchaseInfo> list) {
            if (result.isSuccess) {
                IxtafenLog.logBilling(new StringBuilder("\u3010onQueryOrder\u3011true:").append(productType).append(",").append(list.size()).toString());
            } else {
                IxtafenLog.logBilling("\u3010onQueryOrder\u3011false,reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            }

            for (BillingEasyListener listener : listeners) {
                listener.onQueryOrder(result, productType, list);
            }

            // Order query results go through the same auto-consume and acknowledge path as new
            // purchases.
            handlePurchases(result, list);
        }

        @Override
        public final void onQueryOrderHistory(@NonNull BillingEasyResult result, @ProductType @NonNull String productType, @NonNull List<PurchaseHistoryInfo> list) {
            if (result.isSuccess) {
                IxtafenLog.logBilling(new StringBuilder("\u3010onQueryOrderHistory\u3011true:").append(productType).append(",").append(list.size()).toString());
            } else {
                IxtafenLog.logBilling("\u3010onQueryOrderHistory\u3011false,reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            }

            for (BillingEasyListener listener : listeners) {
                listener.onQueryOrderHistory(result, productType, list);
            }

        }

        @Override
        public final void onConsume(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
            if (result.isSuccess) {
                IxtafenLog.logBilling("\u3010onConsume\u3011true:" + purchaseToken);
            } else {
                IxtafenLog.logBilling("\u3010onConsume\u3011false,reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            }

            for (BillingEasyListener listener : listeners) {
                listener.onConsume(result, purchaseToken);
            }

            // A failed consume is retried while the shared counter is below 3, unless the error is
            // ERROR_NOT_OWNED. With consumeRetryCount at 3, a further failure is not retried until
            // handlePurchases resets the count.
            if (!(result.isSuccess || result.state == BillingEasyResult.State.ERROR_NOT_OWNED)) {
                if (billingConfig.isAutoConsume) {
                    if (consumeRetryCount < 3) {
                        ++consumeRetryCount;
                        consume(purchaseToken, null);
                    }
                }
            }
        }

        @Override
        public final void onAcknowledge(@NonNull BillingEasyResult result, @NonNull String purchaseToken) {
            if (result.isSuccess) {
                IxtafenLog.logBilling("\u3010onAcknowledge\u3011true:" + purchaseToken);
            } else {
                IxtafenLog.logBilling("\u3010onAcknowledge\u3011false,reqCode:" + result.responseCode + ",reqMsg:" + result.responseMsg);
            }

            for (BillingEasyListener listener : listeners) {
                listener.onAcknowledge(result, purchaseToken);
            }

            // Acknowledge follows the same retry rule with its own counter, and only while
            // auto-acknowledge is on.
            if (!(result.isSuccess || result.state == BillingEasyResult.State.ERROR_NOT_OWNED)) {
                if (billingConfig.isAutoAcknowledge) {
                    if (acknowledgeRetryCount < 3) {
                        ++acknowledgeRetryCount;
                        acknowledge(purchaseToken);
                    }
                }
            }
        }
    }

    /**
     * The callback field is final and initialized to null, so onQueryProduct returns without
     * forwarding anything.
     */
    public static final class ProductQueryListener implements BillingEasyListener {
        @Nullable
        public final EasyCallBack<List<ProductInfo>> callback = null;

        public ProductQueryListener() {

        }

        @Override
        public final void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> list) {
            if (callback == null) return;
            callback.callback(result, list);
        }
    }

    /**
     * Relays both new purchases and order-query results to the caller's callback; with a null
     * callback both are ignored.
     */
    public static final class PurchaseQueryListener implements BillingEasyListener {
        @Nullable
        public final EasyCallBack<List<PurchaseInfo>> callback;

        public PurchaseQueryListener(@Nullable PurchaseEasyCallBack callback) {
            this.callback = callback;
        }

        @Override
        public final void onPurchases(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> list) {
            if (callback == null) return;
            callback.callback(result, list);
        }

        @Override
        public final void onQueryOrder(@NonNull BillingEasyResult result, @ProductType @NonNull String productType, @NonNull List<PurchaseInfo> list) {
            if (callback == null) return;
            callback.callback(result, list);
        }
    }
}
