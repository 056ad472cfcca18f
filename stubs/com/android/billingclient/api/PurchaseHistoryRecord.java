// Stand-in for Google Play Billing's PurchaseHistoryRecord: read from the store's JSON form of a purchase.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The library's getProducts is missing here, so only getSkus gives the product ids.
 */
public final class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject object;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.object = new JSONObject(jsonPurchaseInfo);
    }

    public String getDeveloperPayload() {
        return object.optString("developerPayload");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public long getPurchaseTime() {
        return object.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return object.optString("token", object.optString("purchaseToken"));
    }

    public int getQuantity() {
        return object.optInt("quantity", 1);
    }

    public String getSignature() {
        return signature;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = object.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (object.has("productId")) {
            skus.add(object.optString("productId"));
        }
        return skus;
    }
}
