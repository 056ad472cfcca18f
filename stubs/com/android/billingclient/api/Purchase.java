// Stand-in for Google Play Billing's Purchase: read from the store's JSON form of a purchase, as the real class is
// (orderId, productId or productIds, purchaseTime, purchaseState 0 purchased / 4 pending, purchaseToken,
// acknowledged).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Only part of the library's getters exist here; getQuantity, isAutoRenewing, getPackageName and
 * getDeveloperPayload are absent.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject object;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.object = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        String orderId = object.optString("orderId");
        return orderId.isEmpty() ? null : orderId;
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = object.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (object.has("productId")) {
            products.add(object.optString("productId"));
        }
        return products;
    }

    public long getPurchaseTime() {
        return object.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return object.optString("token", object.optString("purchaseToken"));
    }

    /** PURCHASED for the store's state 0, PENDING for 4, otherwise UNSPECIFIED_STATE. */
    public int getPurchaseState() {
        switch (object.optInt("purchaseState", 1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAcknowledged() {
        return object.optBoolean("acknowledged", true);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
