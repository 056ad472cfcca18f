/*
 * Turns a billing result callback into a product-query notification. The constructor captures a
 * listener and a list, and onResult passes each non-null result to that listener together with the
 * list.
 */
package androidx.media3.exoplayer.analytics;

import com.ixtafen.lib.billing.BillingManager;
import com.ixtafen.lib.billing.core.info.BillingConfig;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;

import java.util.List;

/** Callback bound to two captured values; {@code b} selects which target is called. */
public final class h_2 implements BillingManager.ResultCallback {
    public final int b;
    public final Object c;
    public final Object d;

    public h_2(int type, Object first, Object second) {
        b = type;
        c = first;
        d = second;
    }

    @Override
    public final void onResult(BillingEasyResult billingEasyResult) {
        // The casts run before the null check, so c must be a ProductQueryListener and d a List,
        // or every call throws ClassCastException, even one with a null result.
        BillingManager.ProductQueryListener productQueryListener = (BillingManager.ProductQueryListener) this.c;
        List list = (List) this.d;
        BillingConfig billingConfig = BillingManager.billingConfig;
        // A null result is dropped, so the listener is not called at all for that call.
        if (billingEasyResult != null) {
            productQueryListener.onQueryProduct(billingEasyResult, list);
        }
    }
}
