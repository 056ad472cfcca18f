/*
 * Adapts three unrelated callback interfaces onto static methods, using two untyped fields
 * captured at construction. Each callback casts both fields to the types its target expects. An
 * instance therefore works only through the interface whose types it was built with; calling it
 * through another interface fails with ClassCastException.
 */
package com.ixtafen.lib.billing;

import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.facebook.share.internal.OpenGraphJSONUtility;
import com.facebook.share.internal.ShareInternalUtility;
import com.facebook.share.model.SharePhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.pubnative.lite.sdk.rewarded.activity.HyBidRewardedActivity;
import net.pubnative.lite.sdk.utils.URLValidator;

import org.json.JSONObject;

public final class CallbackBridge implements BillingManager.ResultCallback, OpenGraphJSONUtility.PhotoJSONProcessor,
        URLValidator.URLValidatorListener {
    public final Object field;
    public final Object netOutput;

    public CallbackBridge(Object key, Object operation) {
        this.field = key;
        this.netOutput = operation;
    }

    @Override
    public void onResult(BillingEasyResult billingEasyResult) {
        // Passes the stored pair, together with the billing result, on to
        // BillingManager.handleResult.
        BillingManager.handleResult((BillingManager.PendingRequest) field,(List) netOutput,billingEasyResult);
    }

    @Override
    public void isValidURL(boolean isValid) {
        HyBidRewardedActivity.a((HyBidRewardedActivity)field,(String)netOutput,isValid);
    }

    @Override
    public JSONObject toJSONObject(SharePhoto share) {
        return ShareInternalUtility.a((UUID) field,(ArrayList) netOutput, share);
    }

}
