/*
 * A completion listener for the launched review flow. When the task was not successful it passes
 * the stored activity to CrashlyticsLogger.handleReviewFailure, and a successful completion does
 * nothing.
 */
package app.ui2;

import android.app.Activity;

import app.flow.CrashlyticsLogger;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class ReviewFailureListener implements OnCompleteListener {
    public final Activity activity;

    public ReviewFailureListener(Activity activity) {
        this.activity = activity;
    }

    @Override // com.google.android.play.core.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        Activity activity = this.activity;
        if (!task.isSuccessful()) {
            CrashlyticsLogger.handleReviewFailure(activity);
        }
    }
}
