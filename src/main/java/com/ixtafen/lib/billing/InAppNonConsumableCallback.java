/*
 * Continues a product query chain once an earlier query returns. onResult queries in-app
 * non-consumable products for the stored codes into the paid list, then passes a SubsQueryCallback
 * that runs the next query.
 */
package com.ixtafen.lib.billing;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;

import java.util.ArrayList;
import java.util.List;

public final class InAppNonConsumableCallback implements BillingManager.ResultCallback {

    public final BillingManager manager;

    public final List productCodes;

    public final List paidList;

    public final List pendingList;

    public final BillingManager.ProductQueryListener callback;

    /**
     * Keeps the manager, the lists and the listener until the result arrives; the lists are stored
     * as given, not copied, so later steps work on the caller's own lists.
     */
    public InAppNonConsumableCallback(BillingManager billingManager, ArrayList codeList, ArrayList paid, ArrayList pending, BillingManager.ProductQueryListener productQueryListener) {
        this.manager = billingManager;
        this.productCodes = codeList;
        this.paidList = paid;
        this.pendingList = pending;
        this.callback = productQueryListener;
    }

    @Override
    public final void onResult(BillingEasyResult billingEasyResult) {
        BillingManager billingManager = this.manager;
        List codes = this.productCodes;
        List paid = this.paidList;
        List pending = this.pendingList;
        BillingManager.ProductQueryListener productQueryListener = this.callback;
        // The next step receives pendingList as its code list and the same paidList as its item
        // list.
        billingManager.queryProducts("inapp-non-consumable", codes, paid, billingEasyResult, new SubsQueryCallback(billingManager, pending, paid, productQueryListener));
    }
}
