/*
 * An immutable snapshot of one product's store data, built by
 * GoogleBillingHandler.convertProductDetails and read through getters. Google Play's details stay
 * wrapped in GoogleProductDetails so callers can reach the store's own product type.
 */
package com.ixtafen.lib.billing.core.info;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;

/**
 * A product as the store sells it: code, description and price (the store's text, the amount in
 * micros and the currency), with the store's own details.
 */
public class ProductInfo {
    private final String code;
    private final String desc;
    /**
     * The store's formatted price text; null when no offer supplied a price.
     */
    private final String price;
    /**
     * The price in millionths of the currency unit: for example, 4,990,000 micros is 4.99. It is 0
     * when the product had no offer with a price.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    @Nullable
    private final GoogleProductDetails googleProductDetails;

    public ProductInfo(String code, String desc, String price, long priceAmountMicros, String priceCurrencyCode,
                       @Nullable GoogleProductDetails googleProductDetails) {
        this.code = code;
        this.desc = desc;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.googleProductDetails = googleProductDetails;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * Null when the product did not come from Google Play.
     */
    @Nullable
    public GoogleProductDetails getGoogleProductDetails() {
        return googleProductDetails;
    }

    /**
     * Google Play's details of the product.
     */
    public static class GoogleProductDetails {
        private final ProductDetails productDetails;

        /**
         * Keeps the Play object as given; getType reads it on every call, so it must not be null.
         */
        public GoogleProductDetails(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        /**
         * Google Play's product type: "inapp" or "subs".
         */
        public String getType() {
            return productDetails.getProductType();
        }
    }
}
