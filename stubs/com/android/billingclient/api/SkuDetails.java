// Stand-in for Google Play Billing's legacy SkuDetails: read from the store's JSON form of a product.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only a few of Play Billing's getters are kept; the real class also returns the original JSON and
 * the subscription and introductory price fields.
 */
public final class SkuDetails {
    private final JSONObject object;

    public SkuDetails(String json) throws JSONException {
        object = new JSONObject(json);
        if (object.optString("productId").isEmpty()) {
            throw new IllegalArgumentException("SKU cannot be empty.");
        }
    }

    public String getSku() {
        return object.optString("productId");
    }

    public String getType() {
        return object.optString("type");
    }

    public String getTitle() {
        return object.optString("title");
    }

    public String getDescription() {
        return object.optString("description");
    }

    public String getPrice() {
        return object.optString("price");
    }

    public long getPriceAmountMicros() {
        return object.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return object.optString("price_currency_code");
    }
}
