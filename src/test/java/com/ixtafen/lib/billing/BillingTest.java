/*
 * Runs BillingManager and GoogleBillingHandler against BillingClient's static store state:
 * products on sale, owned purchases, the next purchase result, calls set to fail and a log of
 * requests. setUp clears every static collection the manager and handler share and builds a fresh
 * manager in BillingProductRegistry, so no test sees another's products, listeners or details.
 * Each test may seed owned orders or failures, then calls startBilling, buys or queries orders and
 * drains the looper. It then compares the Recorder's lines, the request log and SdkXRecorder's
 * calls; only the verification test starts LocalServer, which tearDown stops.
 */
package com.ixtafen.lib.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixtafen.lib.billing.core.handler.BillingHandler;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;
import com.ixtafen.lib.billing.google.GoogleBillingHandler;
import com.ralvodex.sdk.purchase.VerifyHelper;
import com.ralvodex.sdk.purchase.db.PurchaseDbAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.analytics2.SdkXRecorder;
import ixtafen.util.PrefsCache;
import sdk.AppHolder;
import server.LocalServer;

/** Billing through BillingManager and GoogleBillingHandler against the Google Play stand-in (unpaid unless set). */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** Records what the manager hands its listeners, one line an event. */
    static final class Recorder implements BillingEasyListener {
        final List<String> events = new ArrayList<>();
        final List<PurchaseInfo> purchases = new ArrayList<>();

        @Override
        public void onQueryProduct(@NonNull BillingEasyResult result, @NonNull List<ProductInfo> list) {
            // Each product is written as code=price/micros followed by its currency, for example
            // inapp_find_1=$1.99/1990000USD.
            StringBuilder line = new StringBuilder("products " + result.state);
            for (ProductInfo info : list) {
                line.append(' ').append(info.getCode()).append('=').append(info.getPrice()).append('/')
                        .append(info.getPriceAmountMicros()).append(info.getPriceCurrencyCode());
            }
            events.add(line.toString());
        }

        @Override
        public void onPurchases(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> list) {
            events.add("purchases " + result.state + " " + codes(list));
            // The PurchaseInfo objects are kept as well as the line, for tests that need them.
            purchases.addAll(list);
        }

        @Override
        public void onDelayedPurchase(@NonNull PurchaseInfo info) {
            events.add("delayed " + codes(Collections.singletonList(info)));
        }
    }

    private Activity activity;
    private Recorder recorder;
    private SdkXRecorder sdkX;
    private BillingManager manager;
    private LocalServer server;

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        // the verify SDK's order database lives for the process: only the test of it sends orders there
        AppHolder.localConfig.getPluginConfig().verifyEnabled = false;
        // Reported events are recorded in calls and params, and a call's params sit at the same
        // index as the call.
        sdkX = SdkXRecorder.inject();
        // All of these are static and outlive a test; the registry's initialized flag is reset
        // along with them.
        BillingClient.reset();
        BillingManager.productConfigs.clear();
        BillingManager.listeners.clear();
        BillingManager.orderCallbacks.clear();
        GoogleBillingHandler.productDetailsMap.clear();
        BillingProductRegistry.initialized.set(false);
        BillingProductRegistry.manager = new BillingManager();
        manager = BillingProductRegistry.manager;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = new Recorder();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** The store sells these; the app registers one product of each type the store does not know either. */
    private void startBilling() throws Exception {
        // inapp_time_1 is registered below but not on sale, so it never appears in a products
        // line.
        BillingClient.products.put("inapp_find_1", product("inapp_find_1", "inapp", "$1.99", 1_990_000));
        BillingClient.products.put("noads", product("noads", "inapp", "$1.99", 1_990_000));
        BillingClient.products.put("weeklycard", product("weeklycard", "subs", "$0.99", 990_000));
        // as the app's start-up does it (app.launch.BillingInitRunnable)
        BillingManager.billingConfig.isAutoConsume = true;
        BillingManager.billingConfig.isAutoAcknowledge = true;
        // Types use the app's names; getProductType maps them to the store's types when a purchase
        // starts.
        BillingProductRegistry.addProducts("inapp-consumable", "inapp_find_1", "inapp_time_1");
        BillingProductRegistry.addProducts("inapp-non-consumable", "noads", "noads");
        BillingProductRegistry.addProducts("subs", "weeklycard");
        BillingManager.listeners.add(recorder);
        // Sets the state the manager's own initialisation would and then connects; the product
        // queries reach the recorder only once idle drains the looper.
        manager.initialized = true;
        manager.prefsCache = PrefsCache.getInstance(activity, "ixtafen_billing");
        manager.billingHandler.setProductConfigList(BillingManager.productConfigs);
        manager.billingHandler.onInit(activity);
        manager.billingHandler.connection(new BillingManager.ConnectionListener(0));
        idle();
    }

    /** As PurchaseAction starts a purchase of a registered product. */
    private void purchase(String code, String type) {
        BillingHandler handler = manager.billingHandler;
        handler.purchase(activity, code, handler.getProductType(type));
        idle();
    }

    @Test
    public void connectingQueriesTheStoresProductsAndPrices() throws Exception {
        startBilling();

        assertEquals(Arrays.asList("products SUCCESS inapp_find_1=$1.99/1990000USD noads=$1.99/1990000USD",
                "products SUCCESS weeklycard=$0.99/990000USD"), recorder.events);
        // the second noads is refused: one config a code
        assertEquals(4, BillingManager.productConfigs.size());
        // The four configs are inapp_find_1, inapp_time_1, noads and weeklycard, while only two
        // types are listed as supported.
        assertEquals(Arrays.asList("inapp-consumable", "subs"), manager.getSupportedProductTypes());
    }

    @Test
    public void anUnpaidPurchaseEndsCancelled() throws Exception {
        startBilling();
        recorder.events.clear();

        // With no nextPurchase set, the flow ends unpaid: CANCEL with an empty list, YF pay_cancel
        // recorded, nothing owned.
        purchase("inapp_find_1", "inapp-consumable");

        assertEquals(Collections.singletonList("purchases CANCEL []"), recorder.events);
        assertTrue(sdkX.calls.contains("YF pay_cancel"));
        assertFalse(sdkX.calls.contains("YF pay_ok"));
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void aPaidPurchaseIsReportedThenConsumedOrAcknowledged() throws Exception {
        startBilling();
        recorder.events.clear();

        // nextPurchase is what the store returns for the next flow, so it is set right before each
        // purchase.
        BillingClient.nextPurchase = purchase("GPA.1", "inapp_find_1", "token-1", 0, false);
        purchase("inapp_find_1", "inapp-consumable");
        BillingClient.nextPurchase = purchase("GPA.2", "noads", "token-2", 0, false);
        purchase("noads", "inapp-non-consumable");

        assertEquals(Arrays.asList("purchases SUCCESS [inapp_find_1]", "purchases SUCCESS [noads]"), recorder.events);
        // The consumable is consumed by its token right after its purchase and the non-consumable
        // is acknowledged instead, so only noads stays owned.
        assertEquals(Arrays.asList("purchase inapp_find_1", "consume token-1", "purchase noads", "acknowledge token-2"),
                BillingClient.requests);
        assertEquals(1, BillingClient.owned.size());
        assertTrue(BillingClient.owned.get(0).isAcknowledged());
        // The pay_ok entry's params carry the product code and the store's order id.
        int payOk = sdkX.calls.indexOf("YF pay_ok");
        assertEquals("inapp_find_1", sdkX.params.get(payOk).get("item_id"));
        assertEquals("GPA.1", sdkX.params.get(payOk).get("order_id"));
    }

    @Test
    public void ownedOrdersAreQueriedPerTypeAndUnacknowledgedOnesAcknowledged() throws Exception {
        // Seeded before start: token-3 is unacknowledged and token-4 already acknowledged, so only
        // token-3 needs a request.
        BillingClient.owned.add(purchase("GPA.3", "noads", "token-3", 0, false));
        BillingClient.owned.add(purchase("GPA.4", "weeklycard", "token-4", 0, true));
        startBilling();
        List<String> found = new ArrayList<>();

        for (Object type : manager.getSupportedProductTypes()) {
            // noads comes back under the inapp-consumable query yet is only acknowledged, not
            // consumed, as its config is non-consumable.
            manager.queryOrder((String) type, (result, orders) -> found.add(type + " " + result.state + " " + codes(orders)));
        }
        idle();

        assertEquals(Arrays.asList("inapp-consumable SUCCESS [noads]", "subs SUCCESS [weeklycard]"), found);
        assertEquals(Collections.singletonList("acknowledge token-3"), BillingClient.requests);
    }

    @Test
    public void failedConsumesAndAcknowledgementsAreRetriedThreeTimes() throws Exception {
        BillingClient.owned.add(purchase("GPA.5", "inapp_find_1", "token-5", 0, false));
        BillingClient.owned.add(purchase("GPA.6", "noads", "token-6", 0, false));
        // Every consume answers SERVICE_UNAVAILABLE and every acknowledge ERROR, so each attempt
        // fails.
        BillingClient.failing.put("consume", BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
        BillingClient.failing.put("acknowledge", BillingClient.BillingResponseCode.ERROR);
        startBilling();

        manager.queryOrder("inapp-consumable", null);
        idle();

        // Four requests each: the first attempt and three retries.
        assertEquals(4, Collections.frequency(BillingClient.requests, "consume token-5"));
        assertEquals(4, Collections.frequency(BillingClient.requests, "acknowledge token-6"));
        // a token the store does not own is not retried
        BillingClient.failing.clear();
        manager.consume("token-unknown", null);
        idle();
        assertEquals(1, Collections.frequency(BillingClient.requests, "consume token-unknown"));
    }

    @Test
    public void aPendingPurchaseIsReportedDelayedOncePaid() throws Exception {
        startBilling();
        recorder.events.clear();

        // purchaseState 4 leaves the order pending: it is reported as a SUCCESS purchase, but only
        // the purchase request reaches the store, with no acknowledge yet.
        BillingClient.nextPurchase = purchase("GPA.7", "noads", "token-7", 4, false);
        purchase("noads", "inapp-non-consumable");
        assertEquals(Collections.singletonList("purchase noads"), BillingClient.requests);
        // the store is paid later
        BillingClient.owned.set(0, purchase("GPA.7", "noads", "token-7", 0, false));
        // Queried twice, yet only one delayed line appears: the paid order is reported once and
        // acknowledged.
        manager.queryOrder("inapp-non-consumable", null);
        manager.queryOrder("inapp-non-consumable", null);
        idle();

        assertEquals(Arrays.asList("purchases SUCCESS [noads]", "delayed [noads]"), recorder.events);
        assertTrue(BillingClient.requests.contains("acknowledge token-7"));
    }

    @Test
    public void codesTheAppDidNotRegisterAreNeitherSoldNorHandled() throws Exception {
        // The store sells and owns inapp_bomb_1, but the app never registers it.
        BillingClient.products.put("inapp_bomb_1", product("inapp_bomb_1", "inapp", "$0.99", 990_000));
        BillingClient.owned.add(purchase("GPA.8", "inapp_bomb_1", "token-8", 0, false));
        startBilling();
        recorder.events.clear();

        purchase("inapp_bomb_1", "inapp-consumable");
        List<List<String>> found = new ArrayList<>();
        manager.queryOrder("inapp-consumable", (result, orders) -> found.add(codes(orders)));
        idle();

        // its details were never asked for, so no purchase flow starts
        assertEquals(Collections.singletonList("purchases ERROR_OTHER []"), recorder.events);
        assertTrue(sdkX.calls.contains("YF pay_error"));
        // the owned order holds no registered product: nothing to report, consume or acknowledge
        assertEquals(Collections.singletonList(Collections.emptyList()), found);
        assertTrue(BillingClient.requests.isEmpty());
    }

    @Test
    public void paidOrdersAreKeptUnverifiedUntilTheServerAnswers() throws Exception {
        AppHolder.localConfig.getPluginConfig().verifyEnabled = true;
        // VerifyHelper is set up before billing starts, so purchases made afterwards pass through
        // it.
        VerifyHelper.getInstance().init(activity);
        PurchaseDbAdapter orders = PurchaseDbAdapter.getInstance(activity);
        startBilling();

        // no server: the order is kept unverified
        BillingClient.nextPurchase = purchase("GPA.9", "inapp_find_1", "token-9", 0, false);
        purchase("inapp_find_1", "inapp-consumable");
        // The order is written off the main thread, so waitFor polls while also advancing the
        // looper.
        waitFor(() -> orders.hasOrder("GPA.9"));
        JSONObject earliest = orders.findEarliestUnverified();
        assertEquals("GPA.9", earliest.getString("__orderid"));
        // The stored purchase JSON keeps the token under PurchaseToken.
        assertEquals("token-9", new JSONObject(earliest.getString("__purchase")).getString("PurchaseToken"));

        // with the server up, the next start sends it again and the store's order is found valid
        server = LocalServer.start();
        // Initialising again resends the unverified order; the wait ends once none is left
        // unverified.
        VerifyHelper.getInstance().init(activity);
        waitFor(() -> orders.findEarliestUnverified() == null);
        assertTrue(orders.listOrders().get(0).contains("验证状态 1【已验证】：1 验证结果：1"));

        // an order the store never made is refused, and marked verified as well
        List<String> answers = new ArrayList<>();
        // forged is not a token the store issued, so the callback answers false for GPA.10.
        VerifyHelper.getInstance().verifyPurchase("inapp", "noads", "$1.99", 1_990_000, "USD", "GPA.10", "forged",
                System.currentTimeMillis(), (orderId, valid) -> answers.add(orderId + " " + valid));
        waitFor(() -> answers.size() == 1);
        assertEquals("GPA.10 false", answers.get(0));
        assertNull(orders.findEarliestUnverified());
        assertTrue(orders.listOrders().get(1).contains("验证结果：2"));
    }

    /**
     * Flattens each purchase's product list to codes, in order; a purchase without registered
     * products adds none, which is how an empty list arises.
     */
    private static List<String> codes(List<PurchaseInfo> list) {
        List<String> codes = new ArrayList<>();
        for (PurchaseInfo info : list) {
            for (ProductConfig config : info.getProductList()) codes.add(config.getCode());
        }
        return codes;
    }

    /**
     * Builds ProductDetails from the store's JSON. A subscription carries its price in the first
     * pricing phase of one offer, and a one-time product in oneTimePurchaseOfferDetails. The
     * currency is always USD.
     */
    private static ProductDetails product(String id, String type, String price, long micros) throws Exception {
        JSONObject phase = new JSONObject().put("formattedPrice", price).put("priceAmountMicros", micros)
                .put("priceCurrencyCode", "USD");
        JSONObject json = new JSONObject().put("productId", id).put("type", type).put("title", id).put("description", id);
        if (type.equals("subs")) {
            json.put("subscriptionOfferDetails", new org.json.JSONArray().put(new JSONObject()
                    .put("offerIdToken", "offer-" + id).put("pricingPhases", new org.json.JSONArray().put(phase))));
        } else {
            json.put("oneTimePurchaseOfferDetails", phase);
        }
        return new ProductDetails(json.toString());
    }

    /** purchaseState as the store writes it: 0 purchased, 4 pending. */
    private static Purchase purchase(String orderId, String productId, String token, int state, boolean acknowledged) throws Exception {
        // The purchase time is the current time and the signature a constant string.
        return new Purchase(new JSONObject().put("orderId", orderId).put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", state)
                .put("purchaseToken", token).put("acknowledged", acknowledged).toString(), "signature");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to ten seconds of wall time, advancing the looper clock 100 ms and sleeping 10
     * ms each round so background threads can progress; past the limit it fails with "timed out",
     * and an interrupt becomes an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
