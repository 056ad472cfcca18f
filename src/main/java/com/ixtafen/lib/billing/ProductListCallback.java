/*
 * Completes one step of a chained product query: products from a successful query are appended to
 * the shared items list, and the step's callback then receives a result. That result is this
 * query's own, unless this query failed and an earlier result was passed in, in which case the
 * earlier result is passed on instead.
 */
package com.ixtafen.lib.billing;

import androidx.annotation.NonNull;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;

import java.util.List;

public final class ProductListCallback implements BillingEasyListener{
    /**
     * Shared across the chain, so products from every successful step end up in the same list.
     */
    public final List items;
    public final BillingEasyResult result;
    public final BillingManager.ResultCallback callback;

    public ProductListCallback(List items, BillingEasyResult result, BillingManager.ResultCallback callback) {
        this.items = items;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void onQueryProduct(@NonNull BillingEasyResult queryResult, @NonNull List<ProductInfo> products) {
        if(queryResult.isSuccess) {
            items.addAll(products);
        }

        // an earlier result, if given, wins over a failed query
        if(!queryResult.isSuccess && result != null) {
            // For example, if the earlier step succeeded and this query failed, the earlier
            // success is reported; with no earlier result the failure itself is reported.
            callback.onResult(result);
        } else {
            callback.onResult(queryResult);
        }

    }
}
