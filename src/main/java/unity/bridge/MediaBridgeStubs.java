/*
 * Media bridge methods marked for worker threads that return at once without using their
 * arguments, so preloading or playing media through them has no effect.
 */
package unity.bridge;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.ew.unity.android.proxy.MediaProxy;

public final class MediaBridgeStubs {
    @WorkerThread
    public static void preloadMedia(MediaProxy proxy, @NonNull Activity activity, String mediaType, int refId, boolean loop) {
    }

    @WorkerThread
    public static void playMedia(MediaProxy proxy, @NonNull Activity activity, String mediaType, int refId, int volume, boolean fadeIn) {
    }
}
