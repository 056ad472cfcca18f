/*
 * Plays Unity message lines into a started MainActivity through Host and checks the replies sent
 * back to Unity, the prefs, and the intents the activity starts. setUp gives each test a fresh
 * activity and tearDown stops it, so neither the registered handlers nor the recorded replies
 * carry over to the next test. The billing tests fill BillingClient's static products, owned and
 * orders collections before playing 1082. The handler reads them once billing connects, so filling
 * them afterwards would not change what goes to Unity.
 */
package com.ixtafen.tj.findsister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ew.unity.agent.NativeAgent;
import com.ixtafen.sdkx.SdkxKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ixtafen.util.PrefsCache;
import sdk.AppHolder;

/** The Unity messages the host's own handlers answer, played through the Unity stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.SANDBOX)
public class HostMessagesTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Host.start().get();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Builds a one-time in-app product from its JSON form. priceAmountMicros holds the price in
     * millionths of a unit, so 2_490_000 goes with the formatted "$2.49".
     */
    static ProductDetails product(String id, String price, long micros) throws Exception {
        JSONObject phase = new JSONObject().put("formattedPrice", price).put("priceAmountMicros", micros)
                .put("priceCurrencyCode", "USD");
        return new ProductDetails(new JSONObject().put("productId", id).put("type", "inapp").put("title", id)
                .put("description", id).put("oneTimePurchaseOfferDetails", phase).toString());
    }

    /**
     * The purchase is always in state 0 and acknowledged, and its token is taken from the order
     * id. "GPA.1" gives "token-GPA.1", so two purchases of the same order share a token.
     */
    static Purchase purchase(String orderId, String productId) throws Exception {
        return new Purchase(new JSONObject().put("orderId", orderId).put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", "token-" + orderId).put("acknowledged", true).toString(), "signature");
    }

    @Test
    public void appAnswersTextAndCounts() throws Exception {
        // 1008 is played twice, and that is what brings completeLevel to 2: each 1008 adds one.
        Host.play("msg 1008 0", "msg 1008 0", "msg 1061 0", "msg 1039 0", "msg 1078 0", "msg 1085 0");
        assertEquals(2, PrefsCache.getInt("completeLevel", 0));
        assertEquals("2.7.20", Host.text(Host.sent(1061)));
        JSONObject settings = new JSONObject(Host.text(Host.sent(1039)));
        assertTrue(settings.getBoolean("feedback") && settings.getBoolean("conversion"));
        // Of the settings flags, feedback and conversion must be on and share and logout off.
        assertTrue(!settings.getBoolean("share") && !settings.getBoolean("logout"));
        JSONObject info = new JSONObject(Host.text(Host.sent(1078)));
        assertEquals(AppHolder.appInfo.sdkUuid, info.getString("sdkUuid"));
        assertEquals(2072002, info.getInt("versionCode"));
        assertEquals(SdkxKt.getSdkX().getUniqueId(), Host.text(Host.sent(1085)));
    }

    @Test
    public void urlsOpenAndErrorsOnlyLog() {
        // The 1021 line carries an exception text that the handler only logs, so no reply with id
        // 1021 should ever come back.
        Host.play("msg 1035 0 text https://example.org/help", "msg 1021 0 text NullReferenceException in Level");
        // The URL opens from posted work, so the looper must run before the started activity can
        // be read.
        Host.idle(100);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/help", view.getDataString());
        // Idling a further 500 ms gives a late 1021 reply time to show up before it is checked to
        // be absent.
        Host.idle(500);
        assertNull(Host.last(1021));
    }

    @Test
    public void billingStartsOn1082AndReportsThePrices() throws Exception {
        // Only noads is given to the store. inapp_find_1 keeps its default "1.99" and noads shows
        // the store's "$2.49".
        BillingClient.products.put("noads", product("noads", "$2.49", 2_490_000));
        Host.play("msg 1082 0");
        JSONArray prices = new JSONArray(Host.text(Host.sent(1003)));
        String noads = null;
        String find = null;
        // The 1003 payload is a JSON array of sku and price objects, and the loop does not depend
        // on their order.
        for (int i = 0; i < prices.length(); i++) {
            JSONObject price = prices.getJSONObject(i);
            if (price.getString("sku").equals("noads")) noads = price.getString("price");
            if (price.getString("sku").equals("inapp_find_1")) find = price.getString("price");
        }
        // the store's price where it answered, the default amount elsewhere
        assertEquals("$2.49", noads);
        assertEquals("1.99", find);
    }

    @Test
    public void restoreReportsOwnedThenEarlierPurchases() throws Exception {
        BillingClient.products.put("noads", product("noads", "$2.49", 2_490_000));
        BillingClient.products.put("vip", product("vip", "$4.99", 4_990_000));
        // GPA.1 is both owned and in the history, while GPA.2 (vip) is only in the history. The
        // history step therefore has two orders to report.
        BillingClient.owned.add(purchase("GPA.1", "noads"));
        BillingClient.orders.add(purchase("GPA.1", "noads"));
        BillingClient.orders.add(purchase("GPA.2", "vip"));
        Host.play("msg 1082 0");
        // connected, the owned orders already went to Unity
        assertEquals("noads", Host.text(Host.sent(1004)));
        // Clearing the record here means the count after 1022 leaves out the 1004 that was already
        // sent on connect.
        NativeAgent.reset();

        Host.play("msg 1022 0");
        assertEquals("noads", Host.text(Host.sent(1004)));
        // At 2.5 s only the owned report has arrived, because the history report comes 3 s after
        // 1022. Hence the extra second and the waitFor.
        Host.idle(2500);
        assertEquals(1, Host.count(1004));
        // 3 s later the order history restores what is no longer owned
        Host.idle(1000);
        // The three reports are the owned noads plus one for each history order, with vip, the
        // second order, arriving last.
        Host.waitFor(() -> Host.count(1004) == 3);
        assertEquals("vip", Host.text(Host.last(1004)));
    }
}
