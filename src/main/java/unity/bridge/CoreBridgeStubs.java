/*
 * Bridge methods for a CoreProxy in which only getSafeInsets does work; setMetaData,
 * setSessionTime and onAppPause are empty. getSafeInsets reads display cutout safe insets from the
 * activity Unity currently tracks. Every failure path falls back to an empty ShareRectI.
 */
package unity.bridge;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.ShareRectI;
import com.ew.unity.android.proxy.CoreProxy;
import com.unity3d.player.UnityPlayer;

public final class CoreBridgeStubs {
    @Deprecated
    @AnyThread
    @NonNull
    public static ShareRectI getSafeInsets(CoreProxy proxy, @NonNull Activity activity, int callerId, int screenMode) {
        // Display cutouts exist only from API 28 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return new ShareRectI();
        }
        // The activity argument is not used; insets come from UnityPlayer.currentActivity, and a
        // missing or finishing activity yields the empty rectangle.
        Activity activity1 = UnityPlayer.currentActivity;
        if (activity1 == null || activity1.isFinishing()) {
            return new ShareRectI();
        }

        try {
            // getRootWindowInsets returns null while the decor view is not attached to a window,
            // hence the null check.
            WindowInsets windowInsets = activity1.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                return new ShareRectI();
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            // Without a cutout the code drops to the final empty rectangle, as it does after a
            // caught exception.
            if (displayCutout != null) {
                return new ShareRectI(
                        displayCutout.getSafeInsetLeft(),
                        displayCutout.getSafeInsetTop(),
                        displayCutout.getSafeInsetRight(),
                        displayCutout.getSafeInsetBottom()
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ShareRectI();
    }

    @AnyThread
    public static void setMetaData(CoreProxy proxy, @NonNull Activity activity, int callerId, @Nullable String json) {
    }

    @AnyThread
    public static void setSessionTime(CoreProxy proxy, @NonNull Activity activity, int callerId, long timeMillis) {
    }

    public static void onAppPause(CoreProxy proxy, @NonNull Activity activity) {
    }
}
