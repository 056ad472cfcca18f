package com.ew.unity.android.proxy;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.iap.InAppResponse;
import com.ew.unity.android.iap.ProductsResult;
import com.ew.unity.android.iap.PurchasesResult;

import java.util.List;

/**
 * Purchase and query calls; results always come back through the non-null callback rather than as
 * return values.
 */
public interface InAppProxy {

    @AnyThread
    void onBuy(@NonNull Activity activity, @NonNull String productId, int type, @NonNull UnityAgentCallback<InAppResponse> callback);

    /**
     * type applies to every id in productIds in one query.
     */
    @AnyThread
    void onQueryDetails(@NonNull Activity activity, int type, @NonNull List<String> productIds, @NonNull UnityAgentCallback<ProductsResult> callback);

    @AnyThread
    void onQueryPurchases(@NonNull Activity activity, int type, @NonNull UnityAgentCallback<PurchasesResult> callback);
}
