/*
 * Purchase and query bridge methods that each hand an empty result object to the callback and then
 * throw UnsupportedOperationException. A caller therefore sees the callback fire before the
 * exception reaches it.
 */
package unity.bridge;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.iap.InAppResponse;
import com.ew.unity.android.iap.ProductsResult;
import com.ew.unity.android.iap.PurchasesResult;
import com.ew.unity.android.proxy.InAppProxy;

import java.util.List;

public final class InAppBridgeStubs {
    @AnyThread
    public static void purchaseProduct(InAppProxy proxy, @NonNull Activity activity, @NonNull String productId, int purchaseId, @NonNull UnityAgentCallback callback) {
        // Any work the callback starts has already happened when the exception propagates out of
        // purchaseProduct; productId and purchaseId are not read.
        callback.call(new InAppResponse());
        throw new UnsupportedOperationException();
    }

    @AnyThread
    public static void queryProducts(InAppProxy proxy, @NonNull Activity activity, int queryId, @NonNull List productId, @NonNull UnityAgentCallback callback) {
        callback.call(new ProductsResult());
        throw new UnsupportedOperationException();
    }

    @AnyThread
    public static void queryPurchases(InAppProxy proxy, @NonNull Activity activity, int queryId, @NonNull UnityAgentCallback callback) {
        callback.call(new PurchasesResult());
        throw new UnsupportedOperationException();
    }
}
