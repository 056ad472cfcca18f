/*
 * A headless fragment that owns the activity-result launchers used to pick a feedback image.
 * pickImage picks a path by API level. It either requests a read permission, whose result goes to
 * an ImagePermissionConsumer that then opens the content picker, or it opens the document picker
 * directly. Both pickers deliver their Uri to the callback stored on the LauncherHolder. The
 * holder is rebuilt in onCreate and cleared in onDestroy, so launches only work between the two.
 */
package feedback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class FeedbackLifecycleFragment extends Fragment {
    /**
     * Null before onCreate and after onDestroy. The launch methods check for this and do nothing
     * while it is null.
     */
    public LauncherHolder holder;

    /**
     * Stores the callback and a fresh consumer on the holder before launching, so the result goes
     * to the latest caller. Returns false without launching when there is no holder.
     */
    public final boolean launchPermission(Context context, @NonNull String permission, @NonNull ActivityResultCallback callback, @Nullable Runnable onDenied) {
        final FeedbackLifecycleFragment.LauncherHolder holder = this.holder;
        if (holder == null) return false;
        holder.callback = callback;
        holder.permissionConsumer = new ImagePermissionConsumer(holder, context, onDenied);
        holder.permissionLauncher.launch(permission);
        return true;
    }

    public final void pickImage(Context context, @NonNull ActivityResultCallback callback, @Nullable Runnable onDenied) {
        // API 34 and up, and API 33 (above S_V2, which is 32), request READ_MEDIA_IMAGES. API 28
        // and below request READ_EXTERNAL_STORAGE. Only API 29 to 32 skip the permission and open
        // the document picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            launchPermission(context, android.Manifest.permission.READ_MEDIA_IMAGES, callback, onDenied);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            launchPermission(context, android.Manifest.permission.READ_MEDIA_IMAGES, callback, onDenied);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            launchPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE, callback, onDenied);
        } else {
            final FeedbackLifecycleFragment.LauncherHolder holder = this.holder;
            if (holder == null) return;
            // The callback must be in place before launching, because the holder's
            // onActivityResult forwards the picked Uri to it.
            holder.callback = callback;
            // OpenDocument takes an array of MIME types.
            holder.documentLauncher.launch(new String[]{"image/*"});
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LauncherHolder holder = this.holder;
        // A holder left from an earlier create is unregistered first, so its launchers stop
        // delivering results.
        if (holder != null) {
            holder.permissionLauncher.unregister();
            holder.contentLauncher.unregister();
            holder.documentLauncher.unregister();
            this.holder = null;
        }
        // Registering in onCreate happens before the fragment reaches STARTED, which the
        // activity-result API requires.
        this.holder = new LauncherHolder(this);
    }

    @Override
    public void onDestroy() {
        final LauncherHolder holder = this.holder;
        if (holder != null) {
            holder.permissionLauncher.unregister();
            holder.contentLauncher.unregister();
            holder.documentLauncher.unregister();
        }
        this.holder = null;
        super.onDestroy();
    }

    /**
     * Registers three launchers against the fragment. GetContent and OpenDocument results arrive
     * at onActivityResult, and permission results go to permissionConsumer.
     */
    public static final class LauncherHolder implements ActivityResultCallback<Uri> {
        public ActivityResultCallback<Uri> callback;
        public ImagePermissionConsumer permissionConsumer;
        public final ActivityResultLauncher<String> permissionLauncher;
        public final ActivityResultLauncher<String> contentLauncher;
        public final ActivityResultLauncher<String[]> documentLauncher;

        public LauncherHolder(Fragment fragment) {
            permissionLauncher = fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                // A permission result that arrives with no consumer set is dropped.
                if (null != permissionConsumer) permissionConsumer.accept(granted);
            });
            contentLauncher = fragment.registerForActivityResult(new ActivityResultContracts.GetContent(), this);
            documentLauncher = fragment.registerForActivityResult(new ActivityResultContracts.OpenDocument(), this);
        }

        @Override
        public final void onActivityResult(Uri uri) {
            // A null Uri from a cancelled pick is still forwarded. Only a missing callback stops
            // it.
            if (null == callback) return;
            callback.onActivityResult(uri);
        }
    }
}
