/*
 * Wraps one Google Play BillingClient. onInit builds the client with a purchases listener, and
 * connection() starts a single connection attempt while tracking the connecting and ready flags.
 * The query, purchase, consume and acknowledge calls each hand the client a callback object. Every
 * callback posts to the main thread, turns the BillingResult into a BillingEasyResult through
 * buildResult, and converts store objects into the SDK's info classes. Cached product details and
 * the registered configs live in static collections shared by every instance. onInit must run
 * before any other store call, because it alone sets billingClient.
 */
package com.ixtafen.lib.billing.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ixtafen.lib.billing.core.handler.BillingHandler;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Google Play Billing behind the SDK's billing calls. Every answer of the store is handled on the
 * main thread: first the listener given with the call, then mBillingEasyListener.
 */
public class GoogleBillingHandler extends BillingHandler {

    /**
     * The details of every product a query returned, by product id; purchases read their product
     * info and the purchase flow its product from here.
     */
    public static final Map<String, ProductDetails> productDetailsMap = new ConcurrentHashMap<>();
    /**
     * The products the app registered, shared by every instance just as productDetailsMap is.
     * findProductConfig scans it in order, so when two configs share a code the earlier one wins.
     * A copy-on-write list gives each iteration a snapshot, so a scan never sees a change made
     * during it.
     */
    private static final List<ProductConfig> productConfigList = new CopyOnWriteArrayList<>();

    /**
     * The handler-wide listener. Every store answer reaches it after the per-call listener, and
     * only it hears purchase-flow outcomes and disconnects.
     */
    @NonNull
    public final BillingEasyListener mBillingEasyListener;
    /**
     * True from startConnection until the setup or disconnect callback clears it on the main
     * thread; it stops connection() from starting a second attempt in the meantime.
     */
    public boolean isClientConnecting = false;
    /**
     * Set only from a setup result whose state is SUCCESS, and cleared on disconnect; while it is
     * true, connection() returns at once.
     */
    public boolean isClientReady = false;
    /**
     * Posts every store callback onto the main thread, so listeners run there and the setup and
     * disconnect callbacks settle the flags there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onInit; every store call goes through it, so calling one before onInit throws a
     * NullPointerException.
     */
    private BillingClient billingClient;

    public GoogleBillingHandler(@NonNull BillingEasyListener listener) {
        mBillingEasyListener = listener;
    }

    @NonNull
    @Override
    public String getBillingName() {
        return "GoogleBilling";
    }

    /**
     * Both in-app types are Google Play's "inapp".
     */
    @NonNull
    @Override
    public String getProductType(@NonNull String productType) {
        // For example, "subs" gives SUBS, while "inapp-consumable", "inapp-non-consumable" and any
        // other string, null included, give INAPP.
        return "subs".equals(productType) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
    }

    @Override
    public void setProductConfigList(@NonNull List<ProductConfig> list) {
        List<ProductConfig> copy = new ArrayList<>(list);
        // Replaces rather than merges, so configs added earlier through addProductConfigList are
        // dropped too.
        productConfigList.clear();
        productConfigList.addAll(copy);
    }

    @Override
    public void addProductConfigList(@NonNull ProductConfig productConfig) {
        // There is no duplicate check: a second config with an existing code is appended but never
        // found, because lookups return the first match.
        productConfigList.add(productConfig);
    }

    @Override
    public void onInit(@NonNull Activity activity) {
        // Builds a new client on each call, with PurchasesCallback as the only receiver of
        // purchase-flow updates; pending purchases are enabled, so a purchase can be reported in
        // the pending state as well as the purchased one.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesCallback())
                .enablePendingPurchases()
                .build();
    }

    /**
     * A connection already under way is not started again, and the listener of this call is then
     * not told.
     */
    @Override
    public boolean connection(@NonNull BillingEasyListener listener) {
        // Ready is checked before connecting, so once setup has succeeded no listener is called
        // and the caller may go on to query.
        if (isClientReady) {
            return true;
        }
        // Only the first caller while disconnected starts an attempt, and its listener is the one
        // stored in ConnectListener; a later caller during the same attempt gets false and hears
        // the outcome only if it is also the handler-wide listener.
        if (!isClientConnecting) {
            // Set before startConnection, so a repeated call made before the callback arrives sees
            // the attempt already under way.
            isClientConnecting = true;
            billingClient.startConnection(new ConnectListener(this, listener));
        }
        // Returns false both for a new attempt and for one already running; the outcome arrives
        // later through onConnection.
        return false;
    }

    @Override
    public void queryProduct(@NonNull List<String> productCodes, @NonNull String productType, @NonNull BillingEasyListener listener) {
        // Builds one Product entry per code, all with the same productType, which reaches
        // setProductType unchanged and so must already be the store's type from getProductType.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String code : productCodes) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(code).setProductType(productType).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        // ProductDetailsCallback caches the answer in productDetailsMap before it notifies
        // listener and then the handler-wide listener.
        billingClient.queryProductDetailsAsync(params, new ProductDetailsCallback(this, listener));
    }

    @Override
    public void queryOrderAsync(@NonNull String productType, @NonNull BillingEasyListener listener) {
        // Asks for the purchases the store reports for this type; OrderCallback converts them with
        // toPurchaseInfo and passes productType back to both listeners, so answers to different
        // queries can be told apart.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        billingClient.queryPurchasesAsync(params, new OrderCallback(listener, productType));
    }

    @Override
    public void queryOrderHistory(@NonNull String productType, @NonNull BillingEasyListener listener) {
        // HistoryResponseListener keeps productType in its tag field and passes it to both
        // listeners along with the converted history.
        QueryPurchaseHistoryParams params = QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build();
        billingClient.queryPurchaseHistoryAsync(params, new HistoryResponseListener(listener, productType));
    }

    /**
     * Only a product whose details were queried can be bought; any other code, and a flow the store
     * does not launch, ends in onPurchases with the error.
     */
    @Override
    public void purchase(@NonNull Activity activity, @NonNull String productCode, @NonNull String productType) {
        // The flow is built from cached details, so queryProduct must already have returned this
        // code.
        ProductDetails details = productDetailsMap.get(productCode);
        BillingResult launch;
        if (details == null) {
            // Builds an ITEM_UNAVAILABLE result instead of launching, so a missing product goes
            // through the same failure report below, which buildResult maps to ERROR_OTHER.
            launch = BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                    .setDebugMessage("product details not queried: " + productCode)
                    .build();
        } else {
            BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details);
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            // A subscription is bought through an offer: its first one.
            if (offers != null && !offers.isEmpty()) {
                // For example, offers [A, B] give A's token; a one-time product has no
                // subscription offers, so no token is set.
                product.setOfferToken(offers.get(0).getOfferToken());
            }
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(product.build()))
                    .build();
            // On OK the flow's outcome arrives later through PurchasesCallback, not here.
            launch = billingClient.launchBillingFlow(activity, params);
        }
        // Only a failed launch is reported from here; an OK launch returns without calling any
        // listener.
        if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            BillingResult failed = launch;
            // Posted so that the handler-wide listener hears this failure on the main thread, like
            // every other answer, with an empty purchase list.
            mainHandler.post(() -> mBillingEasyListener.onPurchases(buildResult(failed), new ArrayList<>()));
        }
    }

    @Override
    public void consume(@NonNull String purchaseToken, @NonNull BillingEasyListener listener) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // ConsumeHandler passes on the token that the store's answer carries, rather than this
        // argument, to both listeners.
        billingClient.consumeAsync(params, new ConsumeHandler(listener));
    }

    @Override
    public void acknowledge(@NonNull String purchaseToken, @NonNull BillingEasyListener listener) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // AcknowledgeCallback keeps the token, because the store's acknowledge answer carries only
        // a result.
        billingClient.acknowledgePurchase(params, new AcknowledgeCallback(listener, purchaseToken));
    }

    /**
     * Google Play answers through its own listeners, not the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    /**
     * A missing result counts as an error.
     */
    @NonNull
    public BillingEasyResult buildResult(@Nullable BillingResult billingResult) {
        // For example, a null result gives ERROR_OTHER with the code ERROR and the message "no
        // result", so isError is true.
        if (billingResult == null) {
            return new BillingEasyResult(BillingEasyResult.State.ERROR_OTHER, BillingClient.BillingResponseCode.ERROR, "no result");
        }
        int code = billingResult.getResponseCode();
        BillingEasyResult.State state;
        // Only four codes get their own state; every other code, such as SERVICE_DISCONNECTED or
        // BILLING_UNAVAILABLE, becomes ERROR_OTHER while its value stays in responseCode.
        switch (code) {
            case BillingClient.BillingResponseCode.OK:
                state = BillingEasyResult.State.SUCCESS;
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                state = BillingEasyResult.State.CANCEL;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                state = BillingEasyResult.State.ERROR_OWNED;
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                state = BillingEasyResult.State.ERROR_NOT_OWNED;
                break;
            default:
                state = BillingEasyResult.State.ERROR_OTHER;
        }
        // The debug message is passed on as it is, so the store's explanation reaches the
        // listeners.
        return new BillingEasyResult(state, code, billingResult.getDebugMessage());
    }

    /**
     * A subscription is priced by the last pricing phase of its offers, as the store's verification
     * reads it.
     */
    @NonNull
    public static List<ProductInfo> convertProductDetails(@Nullable List<ProductDetails> detailsList) {
        // Always returns a new list, which is empty for null input and otherwise holds one
        // ProductInfo per details entry in input order.
        List<ProductInfo> list = new ArrayList<>();
        if (detailsList == null) {
            return list;
        }
        for (ProductDetails details : detailsList) {
            // Stay null, 0 and null when a product has neither a one-time offer nor subscription
            // offers.
            String price = null;
            long micros = 0;
            String currency = null;
            ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
            // One-time pricing takes precedence; subscription offers are read only when there is
            // no one-time offer.
            if (oneTime != null) {
                price = oneTime.getFormattedPrice();
                micros = oneTime.getPriceAmountMicros();
                currency = oneTime.getPriceCurrencyCode();
            } else if (details.getSubscriptionOfferDetails() != null) {
                // Each phase overwrites the three values, so the last phase of the last offer
                // wins. For example, offers [trial: free, then 4.99; base: 9.99] yield 9.99 with
                // its micros and currency.
                for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
                    for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                        price = phase.getFormattedPrice();
                        micros = phase.getPriceAmountMicros();
                        currency = phase.getPriceCurrencyCode();
                    }
                }
            }
            // Every entry wraps the store's details, so callers can read Google Play's product
            // type through it.
            list.add(new ProductInfo(details.getProductId(), details.getDescription(), price, micros, currency,
                    new ProductInfo.GoogleProductDetails(details)));
        }
        return list;
    }

    /**
     * Products the app did not register are left out of a purchase's product list.
     */
    @NonNull
    public static List<PurchaseInfo> toPurchaseInfo(@Nullable List<Purchase> purchases) {
        // A null list from the store gives an empty list; each purchase becomes one PurchaseInfo
        // in store order, even when none of its products is registered.
        List<PurchaseInfo> list = new ArrayList<>();
        if (purchases == null) {
            return list;
        }
        for (Purchase purchase : purchases) {
            PurchaseInfo info = new PurchaseInfo();
            info.setPurchaseToken(purchase.getPurchaseToken());
            info.setOrderId(purchase.getOrderId());
            info.setPurchaseTime(purchase.getPurchaseTime());
            // Stores the store's purchase state number unchanged, which PurchaseInfo.isValid then
            // compares with 1.
            info.setState(purchase.getPurchaseState());
            info.setAcknowledged(purchase.isAcknowledged());
            // A purchase can hold several product ids, and each one is looked up separately in the
            // registered configs and in the cached details.
            for (String productId : purchase.getProducts()) {
                ProductConfig config = findProductConfig(productId);
                if (config != null) {
                    info.addProduct(config);
                }
                ProductDetails details = productDetailsMap.get(productId);
                if (details != null) {
                    // Converts one product at a time through convertProductDetails, so a
                    // purchase's price info follows the same rules as queryProduct; a product
                    // without cached details simply gets no info.
                    info.addProductInfo(convertProductDetails(Collections.singletonList(details)).get(0));
                }
            }
            list.add(info);
        }
        return list;
    }

    @Nullable
    private static ProductConfig findProductConfig(String sku) {
        // A linear scan in registration order: it returns the first config whose code equals sku,
        // or null when none matches.
        for (ProductConfig config : productConfigList) {
            if (config.getCode().equals(sku)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Carries the listener of the connection() call that started the attempt, so only that caller
     * gets its own onConnection.
     */
    public static final class ConnectListener implements BillingClientStateListener {
        public final GoogleBillingHandler handler;
        public final BillingEasyListener listener;

        public ConnectListener(GoogleBillingHandler handler, BillingEasyListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            handler.mainHandler.post(() -> {
                // Flags are settled before either listener is called, so both listeners see the
                // final connecting and ready state.
                handler.isClientConnecting = false;
                BillingEasyResult result = handler.buildResult(billingResult);
                // For example, USER_CANCELED or BILLING_UNAVAILABLE leaves isClientReady false, so
                // the next connection() call starts a new attempt.
                handler.isClientReady = result.isSuccess;
                // The listener passed to this connect call is notified before the handler-wide
                // listener.
                listener.onConnection(result);
                handler.mBillingEasyListener.onConnection(result);
            });
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Clears both flags so that the next connection() starts a new attempt; only the
            // handler-wide listener is told, not the listener of the connect call.
            handler.mainHandler.post(() -> {
                handler.isClientConnecting = false;
                handler.isClientReady = false;
                handler.mBillingEasyListener.onDisconnected();
            });
        }
    }

    /**
     * Static, so it reaches the handler's main-thread Handler and listener through the handler
     * field rather than through an outer instance.
     */
    public static final class ProductDetailsCallback implements ProductDetailsResponseListener {
        public final GoogleBillingHandler handler;
        public final BillingEasyListener listener;

        public ProductDetailsCallback(GoogleBillingHandler handler, BillingEasyListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> detailsList) {
            handler.mainHandler.post(() -> {
                // Details are cached before any listener runs, so a listener can call purchase for
                // a returned code straight away.
                if (detailsList != null) {
                    for (ProductDetails details : detailsList) {
                        // Cached by productId, so a later entry with the same id replaces the
                        // earlier one.
                        productDetailsMap.put(details.getProductId(), details);
                    }
                }
                // Both listeners get the same result and list, the callback's listener first. They
                // are notified even when the list is empty.
                BillingEasyResult result = handler.buildResult(billingResult);
                List<ProductInfo> list = convertProductDetails(detailsList);
                listener.onQueryProduct(result, list);
                handler.mBillingEasyListener.onQueryProduct(result, list);
            });
        }
    }

    /**
     * An inner class set as the client's only purchases listener in onInit; it has no per-call
     * listener, so purchase-flow outcomes reach mBillingEasyListener alone.
     */
    public final class PurchasesCallback implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // The listener receives the result and the purchases in a single call.
            mainHandler.post(() -> mBillingEasyListener.onPurchases(buildResult(billingResult), toPurchaseInfo(purchases)));
        }
    }

    /**
     * An inner class, so it posts through the outer mainHandler and notifies the outer
     * mBillingEasyListener after listener.
     */
    public final class OrderCallback implements PurchasesResponseListener {
        public final BillingEasyListener listener;
        public final String productType;

        public OrderCallback(BillingEasyListener listener, String productType) {
            this.listener = listener;
            this.productType = productType;
        }

        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
            mainHandler.post(() -> {
                BillingEasyResult result = buildResult(billingResult);
                // Both listeners get this same list instance, so a change one of them makes is
                // seen by the other.
                List<PurchaseInfo> list = toPurchaseInfo(purchases);
                listener.onQueryOrder(result, productType, list);
                mBillingEasyListener.onQueryOrder(result, productType, list);
            });
        }
    }

    /**
     * Its tag field holds the product type that was given to queryOrderHistory.
     */
    public final class HistoryResponseListener implements PurchaseHistoryResponseListener {
        public final BillingEasyListener callback;
        public final String tag;

        public HistoryResponseListener(BillingEasyListener callback, String tag) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
            mainHandler.post(() -> {
                BillingEasyResult result = buildResult(billingResult);
                List<PurchaseHistoryInfo> list = new ArrayList<>();
                // A null or empty history still reaches both listeners below, with an empty list.
                if (records != null) {
                    for (PurchaseHistoryRecord record : records) {
                        PurchaseHistoryInfo info = new PurchaseHistoryInfo();
                        info.setPurchaseToken(record.getPurchaseToken());
                        info.setPurchaseTime(record.getPurchaseTime());
                        // baseObj keeps the store's record itself, typed only as Object.
                        info.setBaseObj(record);
                        for (String sku : record.getSkus()) {
                            // Skus with no ProductConfig are left out, so an entry can end up
                            // holding no products.
                            ProductConfig config = findProductConfig(sku);
                            if (config != null) {
                                info.addProduct(config);
                            }
                        }
                        // Keeps a full copy of the record's fields beside the summary fields set
                        // above.
                        PurchaseHistoryInfo.GoogleBillingPurchaseHistory history = new PurchaseHistoryInfo.GoogleBillingPurchaseHistory();
                        history.setDeveloperPayload(record.getDeveloperPayload());
                        history.setOriginalJson(record.getOriginalJson());
                        history.setPurchaseTime(record.getPurchaseTime());
                        history.setPurchaseToken(record.getPurchaseToken());
                        history.setQuantity(record.getQuantity());
                        history.setSignature(record.getSignature());
                        history.setSkus(record.getSkus());
                        info.setGoogleBillingPurchaseHistory(history);
                        list.add(info);
                    }
                }
                // The per-request callback runs before the shared listener, and both receive the
                // same list instance.
                callback.onQueryOrderHistory(result, tag, list);
                mBillingEasyListener.onQueryOrderHistory(result, tag, list);
            });
        }
    }

    /**
     * Passes on whatever token the store answers with, so it needs no token field of its own.
     */
    public final class ConsumeHandler implements ConsumeResponseListener {
        public final BillingEasyListener callback;

        public ConsumeHandler(BillingEasyListener callback) {
            this.callback = callback;
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            mainHandler.post(() -> {
                // One result is built and given first to the per-call callback, then to the shared
                // listener, with the same token.
                BillingEasyResult result = buildResult(billingResult);
                callback.onConsume(result, purchaseToken);
                mBillingEasyListener.onConsume(result, purchaseToken);
            });
        }
    }

    public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
        public final BillingEasyListener listener;
        /**
         * Holds the token given to acknowledge, despite its name, and passes it unchanged to both
         * listeners.
         */
        public final String purchase;

        public AcknowledgeCallback(BillingEasyListener listener, String purchase) {
            this.listener = listener;
            this.purchase = purchase;
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            mainHandler.post(() -> {
                // The result is built once. The same instance goes first to this call's listener
                // and then to the shared mBillingEasyListener.
                BillingEasyResult result = buildResult(billingResult);
                listener.onAcknowledge(result, purchase);
                mBillingEasyListener.onAcknowledge(result, purchase);
            });
        }
    }
}
