// Stand-in for Google Play Billing's ProductDetails: read from the store's JSON form of a product, as the real
// class is (productId, type, title, description, oneTimePurchaseOfferDetails or subscriptionOfferDetails).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {
    private final String json;
    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    /** The store makes these; a test gives the store its products in this form. */
    public ProductDetails(String json) throws JSONException {
        this.json = json;
        JSONObject object = new JSONObject(json);
        productId = object.getString("productId");
        productType = object.getString("type");
        title = object.optString("title");
        description = object.optString("description");
        JSONObject oneTime = object.optJSONObject("oneTimePurchaseOfferDetails");
        oneTimePurchaseOfferDetails = oneTime == null ? null : new OneTimePurchaseOfferDetails(oneTime);
        JSONArray offers = object.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            subscriptionOfferDetails = null;
        } else {
            subscriptionOfferDetails = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            }
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Play Billing's ProductDetails also offers getName(), which this stub lacks; only the title
     * is read here.
     */
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + json + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(JSONObject object) throws JSONException {
            formattedPrice = object.getString("formattedPrice");
            priceAmountMicros = object.getLong("priceAmountMicros");
            priceCurrencyCode = object.getString("priceCurrencyCode");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        /**
         * Keeps only the offer token and the pricing phases, whereas the Play Billing class also
         * exposes the base plan id, offer id and offer tags.
         */
        SubscriptionOfferDetails(JSONObject object) throws JSONException {
            offerToken = object.getString("offerIdToken");
            pricingPhases = new PricingPhases(object.getJSONArray("pricingPhases"));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList = new ArrayList<>();

        PricingPhases(JSONArray phases) throws JSONException {
            for (int i = 0; i < phases.length(); i++) {
                pricingPhaseList.add(new PricingPhase(phases.getJSONObject(i)));
            }
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        /**
         * Reads only the three price fields, whereas Play Billing's PricingPhase also gives the
         * billing period, recurrence mode and billing cycle count.
         */
        PricingPhase(JSONObject object) throws JSONException {
            formattedPrice = object.getString("formattedPrice");
            priceAmountMicros = object.getLong("priceAmountMicros");
            priceCurrencyCode = object.getString("priceCurrencyCode");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
