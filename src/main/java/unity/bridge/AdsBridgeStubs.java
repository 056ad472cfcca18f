/*
 * Ad bridge whose static methods take an AdsProxy and an Activity but do no ad work. initialize
 * answers at once through the callback, and the queries return fixed neutral values. show, hide
 * and load return without effect, so callers always see ads as not ready, not loaded and not
 * showing.
 */
package unity.bridge;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.data.UnityAgentAdsData;
import com.ew.unity.android.proxy.AdsProxy;

public final class AdsBridgeStubs {
    @AnyThread
    public static void initialize(AdsProxy proxy, @NonNull Activity activity, @Nullable String appKey, @NonNull UnityAgentCallback callback) {
        // The callback fires synchronously on the calling thread with 1 and the text "Not Impl",
        // before initialize returns; appKey is not read.
        callback.call(new UnityAgentAdsData(1, "Not Impl"));
    }

    @AnyThread
    public static float getAdVolume(AdsProxy proxy, @NonNull Activity activity, boolean forMusic) {
        return 0f;
    }

    @AnyThread
    public static String getAdValue(AdsProxy proxy, @NonNull Activity activity, @NonNull String requestData) {
        return "";
    }

    @AnyThread
    public static boolean isAdReady(AdsProxy proxy, @NonNull Activity activity) {
        return false;
    }

    @AnyThread
    public static boolean isAdShowing(AdsProxy proxy, @NonNull Activity activity) {
        return false;
    }

    @AnyThread
    public static boolean isAdLoaded(AdsProxy proxy, @NonNull Activity activity) {
        return false;
    }

    @AnyThread
    public static void showAd(AdsProxy proxy, @NonNull Activity activity, @Nullable String requestData) {
    }

    @AnyThread
    public static void hideAd(AdsProxy proxy, @NonNull Activity activity, @Nullable String requestData) {
    }

    @AnyThread
    public static void loadAd(AdsProxy proxy, @NonNull Activity activity, @Nullable String requestData) {
    }
}
