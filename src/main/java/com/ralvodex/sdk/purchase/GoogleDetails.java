/*
 * Holds one store product's id, type, title, description and price, filled from either a
 * ProductDetails or a SkuDetails object. Both setters write the same plain fields, so the getters
 * return whatever the most recent setter wrote. The object passed in is kept for later retrieval.
 * For subscriptions the price comes from the pricing phases rather than from a single offer, so
 * which price survives depends on the order of the phases.
 */
package com.ralvodex.sdk.purchase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.ralvodex.sdk.purchase.log.Logger2;

import java.io.Serializable;
import java.util.List;

public class GoogleDetails implements Serializable {
    /**
     * Each setter sets only its own object. Neither setter clears the other field, so a value from
     * an earlier call can remain.
     */
    private ProductDetails productDetails;
    private SkuDetails skuDetails;

    private String productId;
    private String type;
    private String title;
    private String description;

    private String formattedPrice;
    /**
     * Price in micro-units of priceCurrencyCode, e.g. 990000 for a price of 0.99.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;

    private void setProductDetails() {
    }

    /**
     * Expects a non-null productDetails whose product type is non-null, because type.equals is
     * called on it. For a type other than INAPP or SUBS, the three price fields keep whatever an
     * earlier call left in them.
     */
    public void setProductDetails(ProductDetails productDetails) {
        this.productId = productDetails.getProductId();
        this.type = productDetails.getProductType();
        this.title = productDetails.getTitle();
        this.description = productDetails.getDescription();

        if (type.equals(BillingClient.ProductType.INAPP)) {
            // For INAPP, a single one-time offer supplies all three price values.
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            formattedPrice = oneTimePurchaseOfferDetails.getFormattedPrice();
            priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
            priceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
            Logger2.log("GoogleDetails", "setProductDetails formattedPrice:" + formattedPrice + " priceAmountMicros:" + priceAmountMicros + " priceCurrencyCode:" + priceCurrencyCode);
        } else if (type.equals(BillingClient.ProductType.SUBS)) {
            // If the list is empty, no phase is visited and the price fields keep their earlier
            // values.
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            Logger2.log("GoogleDetails", "subscriptionOfferDetailsList size:" + subscriptionOfferDetailsList.size());
            // 遍历所有优惠的所有价格阶段，最终保留最后一个阶段的价格
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
                // Example: offer A has phases [trial 0, monthly 4990000] and offer B has [monthly
                // 3990000]. The fields end with B's 3990000 micros, so the result follows list
                // order, not the lowest price.
                List<ProductDetails.PricingPhase> phases = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();
                for (ProductDetails.PricingPhase phase : phases) {
                    formattedPrice = phase.getFormattedPrice();
                    priceAmountMicros = phase.getPriceAmountMicros();
                    priceCurrencyCode = phase.getPriceCurrencyCode();
                    Logger2.log("GoogleDetails", "setProductDetails formattedPrice:" + formattedPrice + " priceAmountMicros:" + priceAmountMicros + " priceCurrencyCode:" + priceCurrencyCode);
                }
            }

        }
        this.productDetails = productDetails;
    }

    public String getDescription() {
        return description;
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

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public String getProductId() {
        return productId;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Copies the same fields from SkuDetails, where getPrice already supplies the formatted price
     * string. productDetails is not cleared, so getProductDetails may still return an object from
     * an earlier setProductDetails call.
     */
    public void setSkuDetails(SkuDetails skuDetails) {
        this.productId = skuDetails.getSku();
        this.type = skuDetails.getType();
        this.title = skuDetails.getTitle();
        this.description = skuDetails.getDescription();
        this.formattedPrice = skuDetails.getPrice();
        this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        this.priceAmountMicros = skuDetails.getPriceAmountMicros();
        this.skuDetails = skuDetails;

    }




}
