/*
 * Tracking bridge methods for an OperateProxy that return immediately and read none of their
 * arguments, so start, end, plain, parameterized and timed events are dropped without error.
 * Nothing is stored, so calling them in any order or from any thread leaves no state behind.
 */
package unity.bridge;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.proxy.OperateProxy;

import java.util.Map;

public final class OperateBridgeStubs {
    @AnyThread
    public static void trackStart(OperateProxy proxy, @NonNull Activity activity, @Nullable String jsonParams) {
    }

    @AnyThread
    public static void trackEvent(OperateProxy proxy, @NonNull Activity activity, int trackId, @NonNull String eventName) {
    }

    @AnyThread
    public static void trackEventWithParams(OperateProxy proxy, @NonNull Activity activity, int trackId, @NonNull String eventName, @Nullable Map params) {
    }

    @AnyThread
    public static void trackTimedEvent(OperateProxy proxy, @NonNull Activity activity, int trackId, @NonNull String eventName, @Nullable Map params) {
    }

    @AnyThread
    public static void trackEnd(OperateProxy proxy, @NonNull Activity activity, @Nullable String jsonParams) {
    }
}
