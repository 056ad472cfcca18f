/*
 * Handles a billing purchase result by looking for valid purchases that include the product code
 * inapp_weekly_1. Each match marks the owner's activity as having the weekly purchase and consumes
 * that purchase's token through BillingProductRegistry.manager. If the result failed or nothing
 * matched, a message is sent to Unity instead.
 */
package app.billing;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.lib.billing.BillingProductRegistry;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.PurchaseEasyCallBack;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseResultCallback implements PurchaseEasyCallBack {
    public final BillingMessageHandler owner;

    public PurchaseResultCallback(BillingMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void callback(BillingEasyResult result, List t) {
        BillingMessageHandler handler = owner;

        Intrinsics.checkNotNullParameter(handler, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");
        Intrinsics.checkNotNullParameter(t, "t");
        // Set only when a matching product is found, so a failed result or an empty list leaves it
        // false and triggers the Unity message below.
        boolean success = false;
        if (result.isSuccess) {
            Iterator it = t.iterator();
            while (it.hasNext()) {
                PurchaseInfo purchaseInfo = (PurchaseInfo) it.next();
                if (purchaseInfo.isValid()) {
                    Iterable productList = purchaseInfo.getProductList();
                    Intrinsics.checkNotNullExpressionValue(productList, "purchaseInfo.productList");
                    Iterator it2 = productList.iterator();
                    while (it2.hasNext()) {
                        // Every valid purchase is checked, not just the first match, so several
                        // weekly purchases in one result are each flagged and consumed.
                        if (Intrinsics.areEqual(((ProductConfig) it2.next()).getCode(), "inapp_weekly_1")) {
                            success = true;
                            handler.getActivity().setWeeklyPurchased(true);
                            String purchaseToken = purchaseInfo.getPurchaseToken();
                            // The second argument is null, and the method carries on without
                            // waiting for or reacting to the consume outcome.
                            BillingProductRegistry.manager.consume(purchaseToken, null);
                        }
                    }
                }
            }
        }
        // No valid weekly purchase found: notify Unity.
        if (!success) {
            UnityMessage.sendMessage(1055, 1, (String) null);
        }
    }
}
