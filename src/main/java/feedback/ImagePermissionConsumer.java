/*
 * Handles the result of an image-permission request. If the request was granted, or if full or
 * user-selected media-image access is already held, it opens the content picker through the
 * holder's GetContent launcher. Otherwise it runs the optional denial callback.
 */
package feedback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

public final class ImagePermissionConsumer implements Consumer<Boolean> {
    public final FeedbackLifecycleFragment.LauncherHolder launcherHolder;
    public final Context context;
    public final String mimeType;
    public final Runnable onDenied;

    public ImagePermissionConsumer(FeedbackLifecycleFragment.LauncherHolder launcherHolder, Context context, Runnable onDenied) {
        this.launcherHolder = launcherHolder;
        this.context = context;
        this.mimeType = "image/*";
        this.onDenied = onDenied;
    }

    @Override
    public final void accept(Boolean isGranted) {
        FeedbackLifecycleFragment.LauncherHolder holder = this.launcherHolder;
        Context context = this.context;
        String mimeType = this.mimeType;
        Runnable onDenied = this.onDenied;
        int check1 = ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES");
        int check2 = ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");

        // Each check value is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        Log.i("ExampleFacebook", "isGranted=" + isGranted + ",check1=" + check1 + ",check2=" + check2);

        // Partial (user-selected) media access is enough to open the picker
        if (!isGranted && check1 != PackageManager.PERMISSION_GRANTED && check2 != PackageManager.PERMISSION_GRANTED) {
            if (onDenied != null) onDenied.run();
            return;
        }
        // The picked Uri reaches holder.callback through the holder's onActivityResult.
        holder.contentLauncher.launch(mimeType);
    }
}
