/*
 * Process-wide singleton keeping feedback state that outlives one dialog: the cached reasons and
 * tips lists, the current main content, and weak references to the active main and tips
 * controllers. The instance is created on the first getInst call. cleanUp deletes the feedback
 * image folder at most once for the life of this instance.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackInstance {

    /**
     * The JVM initialises this holder class only on first access, which makes getInst create
     * exactly one instance without locking.
     */
    public static final class InstanceHolder {
        public static final FeedbackInstance instance = new FeedbackInstance();
    }

    /**
     * Set before deletion starts, so a failed cleanup is not tried again.
     */
    private boolean cleanData;
    public String customFeedbackContact;
    private final List<FeedbackReason> reasons = new ArrayList<>();
    private final List<FeedbackReason> tips = new ArrayList<>();
    /**
     * Weak, so a dismissed dialog's controller can be collected; the getters then return null, as
     * they also do when nothing was set or null was passed.
     */
    private WeakReference<DialogControllerForMain> currentMainController;
    private WeakReference<DialogControllerForTips> currentTipsController;
    private FeedbackContent mainContent;

    private FeedbackInstance() {}

    @NonNull
    public static FeedbackInstance getInst() {
        return InstanceHolder.instance;
    }

    @Nullable
    public FeedbackContent currentContent() {
        return mainContent;
    }

    @Nullable
    public DialogControllerForMain currentController() {
        if (currentMainController == null) {
            return null;
        }
        return currentMainController.get();
    }

    @Nullable
    public DialogControllerForTips currentTipsController() {
        if (currentTipsController == null) {
            return null;
        }
        return currentTipsController.get();
    }

    public void setCurrentContent(@Nullable FeedbackContent content) {
        this.mainContent = content;
    }

    public void setCurrentController(@Nullable DialogControllerForMain controller) {
        if (controller == null) {
            this.currentMainController = null;
            return;
        }
        this.currentMainController = new WeakReference<>(controller);
    }

    public void setCurrentTipsController(@Nullable DialogControllerForTips controller) {
        if (controller == null) {
            this.currentTipsController = null;
            return;
        }
        this.currentTipsController = new WeakReference<>(controller);
    }

    /**
     * True only when reasons are cached and main content is set; an empty reasons list alone makes
     * it false.
     */
    public boolean existContent() {
        return !reasons.isEmpty() && mainContent != null;
    }

    public void cleanContent() {
        setCurrentContent(null);
    }

    public void cleanUp(@NonNull Context context) {
        if (cleanData) {
            return;
        }
        cleanData = true;

        File imagesFolder = Helper.feedbackImageFolder(context);
        cleanDirectoryQuietly(imagesFolder);
    }

    /**
     * Deletes children before the directory, since File.delete fails on a non-empty directory.
     * Results are ignored, and listFiles may return null on an I/O error.
     */
    private static void cleanDirectoryQuietly(File root) {
        if (!root.exists()) return;

        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    cleanDirectoryQuietly(file);
                } else {
                    file.delete();
                }
            }
        }
        root.delete();
    }

    /**
     * Returns the live list, not a copy. Callers change it in place, as the tips controller does
     * with getTips.
     */
    @NonNull
    public List<FeedbackReason> getReasons() {
        return reasons;
    }

    @NonNull
    public List<FeedbackReason> getTips() {
        return tips;
    }
}
