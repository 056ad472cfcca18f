/*
 * Applies one order-query result to the billing activity's list. On success it removes duplicate
 * PurchaseInfo orders by purchase token, appends the rest to the activity's list and tells its
 * adapter which range was inserted. It then continues the query sequence: after the consumable
 * query it requests subscriptions, and after the subscription step it shows a toast if the list is
 * still empty.
 */
package com.ixtafen.lib.ui.billing;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.core.tools.IxtafenSdkTools;

import java.util.ArrayList;
import java.util.List;

public class QueryResultRunnable implements Runnable{
    public final IIxtafenBillingActivity activity;
    public final String type;
    public final BillingEasyResult result;
    /**
     * Raw list; each element is cast to PurchaseInfo in run, so any other element type throws
     * ClassCastException.
     */
    public final List orders;

    public QueryResultRunnable(IIxtafenBillingActivity activity, String type, BillingEasyResult result, List orders) {
        this.activity = activity;
        this.type = type;
        this.result = result;
        this.orders = orders;
    }

    @Override
    public void run() {
        List<PurchaseInfo> infoList = new ArrayList<>();
        if (result.isSuccess) {
            for (Object object : orders) {
                PurchaseInfo info = (PurchaseInfo) object;
                if (infoList.isEmpty()) {
                    infoList.add(info);
                }else {
                    // skip orders whose token is already listed
                    boolean duplicate = false;
                    // Checks only this batch, not the activity's existing list; for example,
                    // tokens A, B, A yield [A, B].
                    for (int i = infoList.size()-1; i >= 0 ; i--) {
                        if (infoList.get(i).getPurchaseToken().equals(info.getPurchaseToken())) {
                            duplicate = true;
                            break;
                        }
                    }
                    if (!duplicate) {
                        infoList.add(info);
                    }
                }
            }
        }

        if (!infoList.isEmpty()) {
            // The old size is read before addAll so the notified range is exact: 3 existing rows
            // plus 2 new ones notifies positions 3 and 4.
            int start = activity.infoList.size();
            activity.infoList.addAll(infoList);
            activity.infoAdapter.notifyItemRangeInserted(start,infoList.size());
        }

        // consumable orders are queried first, then subscriptions
        switch (type) {
            case "inapp-consumable":
                activity.queryOrderAsync("subs");
                break;
            case "subs":
                // This checks the whole activity list, so orders added earlier from the consumable
                // query prevent the toast.
                if (activity.infoList.isEmpty()) {
                    IxtafenSdkTools.showToast("未查询到有效订单");
                }
        }
    }
}
