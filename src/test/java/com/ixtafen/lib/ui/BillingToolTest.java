/*
 * Connects BillingManager and GoogleBillingHandler to the static product catalogue and owned
 * purchases of BillingClient, as the app's start-up does, then opens IIxtafenBillingActivity. The
 * test reads the listed rows and taps the first row's consume button. It then checks that the
 * in-app purchase leaves BillingClient.owned and the screen keeps two purchases.
 */
package com.ixtafen.lib.ui;

import static com.ixtafen.lib.ui.PluginScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galnero.out.hidden.objects.R;
import com.ixtafen.lib.billing.BillingManager;
import com.ixtafen.lib.billing.BillingProductRegistry;
import com.ixtafen.lib.billing.google.GoogleBillingHandler;
import com.ixtafen.lib.ui.billing.IIxtafenBillingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import ixtafen.util.PrefsCache;
import sdk.AppHolder;

/** The billing tool against the Google Play Billing stand-in, with purchases the store already owns. */
@RunWith(RobolectricTestRunner.class)
public class BillingToolTest {

    @Before
    public void setUp() throws Exception {
        AppHolder.init(RuntimeEnvironment.getApplication());
        // BillingClient and BillingManager hold their catalogue, purchases, listeners and configs
        // in static fields, so each is emptied before this test fills them.
        BillingClient.reset();
        BillingManager.productConfigs.clear();
        BillingManager.listeners.clear();
        BillingManager.orderCallbacks.clear();
        GoogleBillingHandler.productDetailsMap.clear();
        // Auto consume and auto acknowledge are off, so both purchases are still owned when the
        // tool opens and only its button consumes one.
        BillingManager.billingConfig.isAutoConsume = false;
        BillingManager.billingConfig.isAutoAcknowledge = false;
        // A new manager, so the registry doesn't keep one carrying an earlier test's state.
        BillingProductRegistry.manager = new BillingManager();
        BillingClient.products.put("inapp_find_1", product("inapp_find_1", "inapp", "Hint pack"));
        BillingClient.products.put("weeklycard", product("weeklycard", "subs", "Weekly card"));
        // Both purchases start as owned and acknowledged, with purchaseState 0.
        BillingClient.owned.add(purchase("inapp_find_1", "token-1"));
        BillingClient.owned.add(purchase("weeklycard", "token-2"));
        // as the app's start-up does it (app.launch.BillingInitRunnable)
        BillingProductRegistry.addProducts("inapp-consumable", "inapp_find_1");
        BillingProductRegistry.addProducts("subs", "weeklycard");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager manager = BillingProductRegistry.manager;
        // The manager's own init is skipped: its initialized flag, preferences and handler setup
        // are filled in directly before the handler connects.
        manager.initialized = true;
        manager.prefsCache = PrefsCache.getInstance(activity, "ixtafen_billing");
        manager.billingHandler.setProductConfigList(BillingManager.productConfigs);
        manager.billingHandler.onInit(activity);
        manager.billingHandler.connection(new BillingManager.ConnectionListener(0));
        // Runs the connection's main-looper callbacks before the screen opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BillingClient.reset();
    }

    @Test
    public void theToolListsTheOwnedPurchasesAndConsumesOne() {
        IIxtafenBillingActivity screen = Robolectric.buildActivity(IIxtafenBillingActivity.class).setup().get();
        // Lets the screen's pending main-looper work finish before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Each row is its cells joined by "|". The in-app rows have a third cell, the consume
        // button's label, which the subscription row lacks.
        String rows = rows(list);
        // the in-app purchase comes back for both in-app types; a subscription cannot be consumed
        assertEquals("inapp_find_1|Hint pack|消耗\ninapp_find_1|Hint pack|消耗\nweeklycard|Weekly card\n", rows);

        // Taps consume on the first in-app row.
        list.getChildAt(0).findViewById(R.id.tvConsume).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the subscription stays owned after the consume.
        assertEquals(Collections.singletonList("weeklycard"), owned());
        assertEquals(2, screen.purchases.size());
    }

    /**
     * Collects the product ids of BillingClient's owned purchases, in order.
     */
    private static java.util.List<String> owned() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Purchase purchase : BillingClient.owned) ids.addAll(purchase.getProducts());
        return ids;
    }

    /**
     * A subscription gets one offer with one pricing phase; an in-app product gets a one-time
     * offer built from the same phase. The phase is $0.99, written as 990_000 micros in USD.
     */
    private static ProductDetails product(String id, String type, String description) throws Exception {
        JSONObject phase = new JSONObject().put("formattedPrice", "$0.99").put("priceAmountMicros", 990_000)
                .put("priceCurrencyCode", "USD");
        JSONObject json = new JSONObject().put("productId", id).put("type", type).put("title", id)
                .put("description", description);
        if (type.equals("subs")) {
            json.put("subscriptionOfferDetails", new org.json.JSONArray().put(new JSONObject()
                    .put("offerIdToken", "offer-" + id).put("pricingPhases", new org.json.JSONArray().put(phase))));
        } else {
            json.put("oneTimePurchaseOfferDetails", phase);
        }
        return new ProductDetails(json.toString());
    }

    /**
     * The order id is "GPA." plus the token. The purchase is in state 0 and already acknowledged,
     * with a fixed signature string.
     */
    private static Purchase purchase(String productId, String token) throws Exception {
        return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).put("acknowledged", true).toString(), "signature");
    }
}
