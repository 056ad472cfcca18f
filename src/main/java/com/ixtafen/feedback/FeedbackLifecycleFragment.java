/*
 * Headless fragment that owns the activity-result launchers the feedback dialogs use to request a
 * permission and pick a file. onCreate registers a fresh ResultLaunchers and onDestroy unregisters
 * it, so the launch methods work only in between and return false otherwise. Each launch stores
 * its callback in the shared ResultLaunchers, replacing any earlier one, so only the latest
 * request receives a result. launchForImage decides by API level whether a permission request
 * comes first.
 */
package com.ixtafen.feedback;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import support.PermissionResultCallback;
import support.PermissionResultConsumer;

public final class FeedbackLifecycleFragment extends Fragment {
    /**
     * Tag used when Feedback.requireFragment adds the fragment; the lookup there goes by type, not
     * by tag.
     */
    public static final String TAG = "FeedbackLifecycle";

    public static FeedbackLifecycleFragment newInstance() {
        FeedbackLifecycleFragment fragment = new FeedbackLifecycleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Null before onCreate and after onDestroy.
     */
    @Nullable
    private ResultLaunchers launcher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregisters a leftover set so that only one set of launchers stays registered.
        // Registration happens here because registerForActivityResult must be called before the
        // fragment is started.
        if (null != launcher) {
            launcher.requestPermissionLauncher.unregister();
            launcher.getContentLauncher.unregister();
            launcher.openDocumentLauncher.unregister();
            launcher = null;
        }
        launcher = new ResultLaunchers(this);
    }

    @Override
    public void onDestroy() {
        if (null != launcher) {
            launcher.requestPermissionLauncher.unregister();
            launcher.getContentLauncher.unregister();
            launcher.openDocumentLauncher.unregister();
        }
        launcher = null;
        super.onDestroy();
    }

    // 启动获取指定类型的文件
    public boolean launch(@NonNull String mimeType,
                   @NonNull ActivityResultCallback<Uri> callback,
                   @Nullable Runnable onFailed) {
        // Returns false without launching when no launchers exist.
        if (null == launcher) return false;
        Objects.requireNonNull(callback);
        launcher.resultCallback = callback;
        // OpenDocument takes an array of mime types, here holding one; the picked Uri, or null if
        // the user cancels, reaches resultCallback.
        launcher.openDocumentLauncher.launch(new String[]{mimeType});
        return true;
    }

    // 先申请权限，再启动获取指定类型的文件
    public boolean launch(@NonNull String permission,
                   @NonNull String mimeType,
                   @NonNull ActivityResultCallback<Uri> callback,
                   @Nullable Runnable onFailed) {
        if (null == launcher) return false;
        Objects.requireNonNull(permission);
        Objects.requireNonNull(mimeType);
        Objects.requireNonNull(callback);
        launcher.resultCallback = callback;
        // The consumer keeps the mime type and onFailed for the permission result, which arrives
        // through the PermissionResultCallback registered in ResultLaunchers.
        launcher.permissionConsumer = new PermissionResultConsumer(launcher, mimeType, onFailed);
        launcher.requestPermissionLauncher.launch(permission);
        return true;
    }

    public boolean launchForImage(@NonNull ActivityResultCallback<Uri> callback,
                           @Nullable Runnable onFailed) {
        // API 33 and up asks for READ_MEDIA_IMAGES and API 28 and below asks for
        // READ_EXTERNAL_STORAGE. API 29 to 32 opens the document picker without a permission
        // request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            return launch(Manifest.permission.READ_MEDIA_IMAGES, "image/*", callback, onFailed);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return launch(Manifest.permission.READ_EXTERNAL_STORAGE, "image/*", callback, onFailed);
        } else {
            return launch("image/*", callback, onFailed);
        }
    }

    /**
     * Raw ActivityResultCallback, so one instance serves both the GetContent and OpenDocument
     * launchers; results are cast to Uri for resultCallback.
     */
    public static class ResultLaunchers implements ActivityResultCallback {
        @NonNull
        public final ActivityResultLauncher<String> requestPermissionLauncher;
        @NonNull
        public final ActivityResultLauncher<String> getContentLauncher;
        @NonNull
        public final ActivityResultLauncher<String[]> openDocumentLauncher;

        @Nullable
        public ActivityResultCallback<Uri> resultCallback;
        @Nullable
        public Consumer<Boolean> permissionConsumer;

        public ResultLaunchers(Fragment fragment) {
            // The permission launcher gets its own callback, which wraps this set of launchers.
            requestPermissionLauncher = fragment.registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    new PermissionResultCallback(this)
            );
            getContentLauncher = fragment.registerForActivityResult(
                    new ActivityResultContracts.GetContent(),
                    this
            );
            openDocumentLauncher = fragment.registerForActivityResult(
                    new ActivityResultContracts.OpenDocument(),
                    this
            );
        }

        @Override
        public void onActivityResult(Object result) {
            // A result that arrives with no stored callback is dropped.
            if (null == resultCallback) return;
            resultCallback.onActivityResult((Uri) result);
        }
    }
}
