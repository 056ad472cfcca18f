/*
 * A plain mutable bean whose accessors neither check nor copy. VerifyHelper fills the report
 * fields from verifyPurchase's arguments, sends them, then writes the answer fields and hands the
 * whole object to the database adapter. fromJson restores only the report fields from a stored
 * copy, so a resent order starts with its answer fields at their defaults.
 */
package com.ralvodex.sdk.purchase;

/**
 * One Google Play order as the verification SDK keeps it: what the app reported (product, price,
 * order, token, times) and what the verification server answered (state: 0 not yet answered, 1
 * valid, 2 refused; purchaseState and server time from the store's record). The other fields stay
 * at their defaults until the server reports them.
 */
public class GooglePurchase {
    private String productId;
    /**
     * Set from the answer's purchase_state; it is 0 when the answer lacks that field.
     */
    private int purchaseState;
    /**
     * The store's purchase time as the app reported it; it is sent as purchase_time.
     */
    private long purchaseTime;
    private String purchaseToken;
    /**
     * Like expiryTimeMillis, subPaymentState, startTimeMillis, consumptionState, billingResponse,
     * notes, requestToken, autoRenewing and mmpCondition, this field has a getter but no setter.
     * Nothing in this class moves any of them off its default of 0, null or false.
     */
    private int purchaseType;
    private String orderId;
    private long expiryTimeMillis;
    private int subPaymentState;
    /**
     * The server's clock, from the answer's server_time, or 0 if absent. resultTime holds the
     * device clock at the moment the answer arrived.
     */
    private long serverTimeMillis;
    private long startTimeMillis;
    private String priceCurrencyCode;
    private String price;
    private int consumptionState;
    /**
     * VerifyHelper.send writes 1 or 2 once the server answers; fromJson leaves it at 0.
     */
    private int state;
    private int billingResponse;
    /**
     * The store's product type text, sent as product_type.
     */
    private String skuType;
    /**
     * The app's own package name, set by verifyPurchase.
     */
    private String packageName;
    /**
     * Device time when the order was reported. fromJson restores it from the stored copy, so a
     * resent order keeps its first time.
     */
    private long localTime;
    private String notes;
    /**
     * The price in millionths of a unit: 0.99 is stored as 990000.
     */
    private long priceAmountMicros;
    private String requestToken;
    private long resultTime;
    private boolean autoRenewing;
    private int mmpCondition;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public int getSubPaymentState() {
        return subPaymentState;
    }

    public long getServerTimeMillis() {
        return serverTimeMillis;
    }

    public void setServerTimeMillis(long serverTimeMillis) {
        this.serverTimeMillis = serverTimeMillis;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getConsumptionState() {
        return consumptionState;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getBillingResponse() {
        return billingResponse;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public String getNotes() {
        return notes;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public long getResultTime() {
        return resultTime;
    }

    public void setResultTime(long resultTime) {
        this.resultTime = resultTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public int getMmpCondition() {
        return mmpCondition;
    }
}
