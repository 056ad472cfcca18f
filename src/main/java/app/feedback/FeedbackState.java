/*
 * Process-wide holder for feedback state that outlives single dialogs: the pending FeedbackInfo, a
 * weak link to the current controller, shared lists and a one-time cleanup flag. Holder creates
 * the single instance when it is first used.
 */
package app.feedback;

import androidx.annotation.Nullable;

import com.ixtafen.feedback.internal.FeedbackInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class FeedbackState {
    public boolean initialized;
    public FeedbackInfo feedbackData;
    public WeakReference<FeedbackController> pageRef;
    public final ArrayList entries = new ArrayList<>();
    public final ArrayList uploads = new ArrayList<>();
    public String pendingKey;

    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory. A missing file does nothing, and failed deletes are ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }
            }
            file.delete();
        }
    }

    @Nullable
    public final FeedbackController getPage() {
        // Gives null both when no controller was set and when the controller has been garbage
        // collected.
        WeakReference<FeedbackController> ref = pageRef;
        return ref == null ? null : ref.get();
    }

    public static final class Holder {
        public static final FeedbackState INSTANCE = new FeedbackState();
    }
}
