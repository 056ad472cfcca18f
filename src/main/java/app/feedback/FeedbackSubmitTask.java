/*
 * Worker-thread body of a submission started by FeedbackSubmitter.playSubmitAnimation. It sends
 * the upload queue, FeedbackInfo, retry flag and device identifier through
 * FeedbackApi.submitFeedback. On success it clears the shared FeedbackInfo and posts the success
 * runnable to the main thread. Otherwise it posts a failure runnable, and 1200 ms later another
 * one built from the button and animation view.
 */
package app.feedback;

import android.content.Context;
import android.widget.Button;

import com.ixtafen.android.telemetry.DeviceIdentifier;
import com.ixtafen.feedback.internal.FeedbackApi;
import com.ixtafen.feedback.view.FeedbackAnimView;

import java.io.IOException;

public final class FeedbackSubmitTask implements Runnable {
    public final FeedbackSubmitter submitter;
    public final boolean retry;
    public final Context context;
    public final FeedbackAnimView animView;
    public final Runnable onSuccess;
    public final Button button;

    public FeedbackSubmitTask(FeedbackSubmitter submitter, boolean retry, Context context, FeedbackAnimView animView, Runnable onSuccess, Button button) {
        this.submitter = submitter;
        this.retry = retry;
        this.context = context;
        this.animView = animView;
        this.onSuccess = onSuccess;
        this.button = button;
    }

    @Override
    public void run() {
        FeedbackSubmitter submitter = this.submitter;
        boolean retry = this.retry;
        Context context = this.context;
        FeedbackAnimView animView = this.animView;
        Runnable onSuccess = this.onSuccess;
        Button button = this.button;
        try {
            // A false result and an IOException are handled alike: both fall through to the
            // failure posts below.
            if (FeedbackApi.submitFeedback(submitter.uploadQueue, submitter.feedbackInfo, retry, DeviceIdentifier.getIdentifier(context).id)) {
                // Clearing the shared data makes the next dialog start with a new FeedbackInfo
                // instead of resuming this one.
                FeedbackState.Holder.INSTANCE.feedbackData = null;
                submitter.executors.postToMain(new com.amazon.device.ads.q_2(5, submitter, animView, onSuccess));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // UI work is sent through postToMain and mainHandler instead of being done on this worker
        // thread.
        submitter.executors.postToMain(new androidx.constraintlayout.motion.widget.a_2(9, animView, context));
        TaskExecutor executors = submitter.executors;
        androidx.browser.trusted.e_2 resetTask = new androidx.browser.trusted.e_2(11, button, animView);
        executors.mainHandler.postDelayed(resetTask, 1200);
    }
}
