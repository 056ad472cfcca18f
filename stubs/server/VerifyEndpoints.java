// Stand-in for the maker's purchase verification server (POST /v2/purchase/verify): it asks the store
// (the Google Play Billing stand-in's order records) whether the token belongs to an order of that product.
package server;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VerifyEndpoints {
    /** The orders received, as sent. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    void register(LocalServer server) {
        server.handle("/v2/purchase/verify", this::verify);
    }

    /**
     * {"data": {"valid", "purchase_state", "server_time"}}: valid only for a token of a store order of that
     * product and order id; purchase_state as Google's purchase records give it (0 purchased, 2 pending).
     */
    private LocalServer.Response verify(LocalServer.Request request) {
        if (!"POST".equals(request.method)) {
            return LocalServer.Response.error(405, "POST expected");
        }
        JSONObject body;
        try {
            body = new JSONObject(request.text());
        } catch (JSONException e) {
            return LocalServer.Response.error(400, "bad request");
        }
        String token = body.optString("purchase_token");
        if (token.isEmpty() || body.optString("product_id").isEmpty()) {
            return LocalServer.Response.error(400, "missing purchase_token or product_id");
        }
        requests.add(body);
        Purchase order = null;
        for (Purchase purchase : BillingClient.orders) {
            if (purchase.getPurchaseToken().equals(token)) {
                order = purchase;
            }
        }
        boolean valid = order != null && order.getProducts().contains(body.optString("product_id"))
                && body.optString("order_id").equals(order.getOrderId());
        try {
            JSONObject data = new JSONObject()
                    .put("valid", valid)
                    .put("server_time", System.currentTimeMillis());
            if (valid) {
                data.put("purchase_state", order.getPurchaseState() == Purchase.PurchaseState.PENDING ? 2 : 0);
            }
            return new LocalServer.Response(200, new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
