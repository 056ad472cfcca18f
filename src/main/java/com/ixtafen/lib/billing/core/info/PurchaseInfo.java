/*
 * A mutable purchase record that GoogleBillingHandler.toPurchaseInfo builds and passes to
 * listeners. The store's fields arrive through setters. Two lists are filled per product id: the
 * registered ProductConfigs and the store's ProductInfo. isValid depends only on state.
 */
package com.ixtafen.lib.billing.core.info;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * One purchase: its token, order and time, its state in the store (1 purchased, 2 pending), and
 * the products it holds with what the store told about them.
 */
public class PurchaseInfo {
    private String purchaseToken;
    private String orderId;
    private long purchaseTime;
    /**
     * Defaults to 0, so a new record is not valid until setState writes 1.
     */
    private int state;
    /**
     * The store's flag as read at conversion; setting it here changes nothing in the store.
     */
    private boolean acknowledged;
    private final List<ProductConfig> productList = new ArrayList<>();
    /**
     * Filled independently of productList, so either list can hold products the other lacks: one
     * registered but never queried, or one queried but not registered.
     */
    private final List<ProductInfo> productInfoList = new ArrayList<>();

    /**
     * Only a paid purchase is valid; a pending one becomes valid once it is paid.
     */
    public boolean isValid() {
        return state == 1;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    /**
     * The purchased products that the app registered.
     */
    public List<ProductConfig> getProductList() {
        return productList;
    }

    public void addProduct(ProductConfig productConfig) {
        productList.add(productConfig);
    }

    public void addProductInfo(ProductInfo productInfo) {
        productInfoList.add(productInfo);
    }

    /**
     * Null when the store's details of that product were not queried.
     */
    @Nullable
    public ProductInfo getProductInfo(String code) {
        // A linear scan in which the first entry with this code wins. For example, a purchase of a
        // product whose details were cached returns that entry, and a code never queried returns
        // null.
        for (ProductInfo info : productInfoList) {
            if (info.getCode().equals(code)) {
                return info;
            }
        }
        return null;
    }
}
