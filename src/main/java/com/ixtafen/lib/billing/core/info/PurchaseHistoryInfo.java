/*
 * A mutable record filled by GoogleBillingHandler's history callback. It holds the summary token
 * and time, the store's record kept as baseObj, a GoogleBillingPurchaseHistory copy of that
 * record's fields, and the registered ProductConfigs that match its skus. The product list is the
 * only part read back here.
 */
package com.ixtafen.lib.billing.core.info;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the purchase history: token, time and the registered products it holds, with the
 * store's record (baseObj) and, for Google Play, a copy of that record's fields.
 */
public class PurchaseHistoryInfo {
    private String purchaseToken;
    private long purchaseTime;
    /**
     * Holds the store's record exactly as given; a caller has to cast it to the store's type to
     * read it.
     */
    private Object baseObj;
    private GoogleBillingPurchaseHistory googleBillingPurchaseHistory;
    /**
     * The list is final and created empty, so getProductList never returns null; it returns the
     * live list, so changes to it change this entry.
     */
    private final List<ProductConfig> productList = new ArrayList<>();

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setBaseObj(Object baseObj) {
        this.baseObj = baseObj;
    }

    public void setGoogleBillingPurchaseHistory(GoogleBillingPurchaseHistory googleBillingPurchaseHistory) {
        this.googleBillingPurchaseHistory = googleBillingPurchaseHistory;
    }

    public List<ProductConfig> getProductList() {
        return productList;
    }

    public void addProduct(ProductConfig productConfig) {
        productList.add(productConfig);
    }

    /**
     * The fields of a Google Play PurchaseHistoryRecord.
     */
    public static class GoogleBillingPurchaseHistory {
        private String developerPayload;
        private String originalJson;
        /**
         * Milliseconds since the epoch, as Play reports purchase times.
         */
        private long purchaseTime;
        private String purchaseToken;
        private int quantity;
        private String signature;
        /**
         * Keeps the list it is given, not a copy.
         */
        private List<String> skus;

        public void setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
        }

        public void setOriginalJson(String originalJson) {
            this.originalJson = originalJson;
        }

        public void setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setSkus(List<String> skus) {
            this.skus = skus;
        }
    }
}
