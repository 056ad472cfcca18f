/*
 * Handles completion of a review-info request. With type 0, a successful task's result launches
 * the review flow on the stored activity, and an unsuccessful one goes to CrashlyticsLogger. Other
 * types are ignored.
 */
package app.ui2;

import android.app.Activity;

import androidx.media3.common.w;

import app.flow.CrashlyticsLogger;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Completion listener chosen by type. Type 0 expects a ReviewManager target and an Activity extra.
 */
public final class TaskCompleteDispatcher implements OnCompleteListener {
    public final int type;
    public final Object target;
    public final Object extra;

    public TaskCompleteDispatcher(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override // com.google.android.play.core.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.type) {
            case 0:
                // The casts throw ClassCastException if the constructor was given other types for
                // type 0.
                ReviewManager manager = (ReviewManager) this.target;
                Activity activity = (Activity) this.extra;
                if (task.isSuccessful()) {
                    // The task result is cast to ReviewInfo, so this request must be one that
                    // yields review info.
                    Task<Void> launchReviewFlow = manager.launchReviewFlow(activity, (ReviewInfo) task.getResult());
                    // The launched flow gets two listeners: ReviewFailureListener for an
                    // unsuccessful completion and a separate failure listener. A failed launch can
                    // therefore reach both.
                    launchReviewFlow.addOnCompleteListener(new ReviewFailureListener(activity));
                    launchReviewFlow.addOnFailureListener(new w(activity, 6));
                    return;
                }
                CrashlyticsLogger.handleReviewFailure(activity);
                return;
        }
    }
}
