/*
 * Runs the step of the query chain that follows InAppNonConsumableCallback: when the previous
 * query returns, onResult runs a subscription query for the stored codes into the stored item list
 * and passes the listener and that list on in its last argument.
 */
package com.ixtafen.lib.billing;

import androidx.media3.exoplayer.analytics.h_2;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;

import java.util.List;

/**
 * The next step of the product query chain: queries the subscriptions and hands every product found
 * to the listener.
 */
public final class SubsQueryCallback implements BillingManager.ResultCallback {

    /**
     * The fields are typed Object and cast back in onResult, so the owner must be a BillingManager
     * or the cast there throws a ClassCastException.
     */
    public final Object manager;

    public final Object productCodes;

    public final Object items;

    public final Object callback;

    public SubsQueryCallback(Object owner, List codeList, List itemList, BillingManager.ProductQueryListener productQueryListener) {
        this.manager = owner;
        this.productCodes = codeList;
        this.items = itemList;
        this.callback = productQueryListener;
    }

    @Override
    public final void onResult(BillingEasyResult billingEasyResult) {
        BillingManager billingManager = (BillingManager) this.manager;
        List codes = (List) this.productCodes;
        List itemList = (List) this.items;
        BillingManager.ProductQueryListener productQueryListener = (BillingManager.ProductQueryListener) this.callback;
        billingManager.queryProducts("subs", codes, itemList, billingEasyResult, new h_2(2, productQueryListener, itemList));
    }
}
