/*
 * Connection bridge in which requesting a connection answers at once with a null result, closing
 * does nothing, and creating native data returns null. Callers must handle null from both.
 */
package unity.bridge;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataCreator;
import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.proxy.ConnectionProxy;

public final class ConnectionBridgeStubs {
    @AnyThread
    public static void requestConnection(ConnectionProxy proxy, @NonNull Activity activity, int elementId, @NonNull NativeDataCreator dataCreator, @NonNull UnityAgent.Callback callback) {
        // The callback runs synchronously before requestConnection returns, and dataCreator is
        // never consulted.
        callback.call(null);
    }

    @AnyThread
    public static void closeConnection(ConnectionProxy proxy, @NonNull Activity activity, int code, @NonNull NativeDataCreator reason) {
    }

    @AnyThread
    @Nullable
    public static NativeData createNativeData(ConnectionProxy proxy, @NonNull Activity activity, int elementId, @NonNull NativeDataCreator dataCreator) {
        return null;
    }
}
