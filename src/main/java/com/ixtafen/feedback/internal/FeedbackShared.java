/*
 * Holds the state that one feedback session shares across its pages, and runs the submission.
 * submit hides the send button, shows a loading animation and sends the content on the scheduler's
 * executor. The result is shown on the main thread, and after a fixed delay either the success
 * callback runs or the button comes back. Both destroy methods cancel any pending submission; on
 * success they also shut down the executor and report state to the listener.
 */
package com.ixtafen.feedback.internal;

import util.ApiClient;
import util.Scheduler;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.android.feedback.R;
import com.ixtafen.android.telemetry.DeviceIdentifier;
import com.ixtafen.feedback.Feedback;
import com.ixtafen.feedback.view.FeedbackAnimView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Future;

public class FeedbackShared {

    public final Scheduler scheduler = new Scheduler();
    public final Map<String, Bitmap> cache = Helper.newBitmapCache(4);
    public final @Nullable Feedback.Listener listener;
    public final @NonNull Feedback.Settings settings;
    public final @NonNull String appId;
    public final @NonNull FeedbackContent feedbackContent;
    @Feedback.State
    public int state = 1;

    @NonNull
    public final ApiClient client = new ApiClient();
    public Future<?> requestSubmit;

    public FeedbackShared(@Nullable Feedback.Listener listener, @NonNull Feedback.Settings settings, @NonNull String appId, @NonNull FeedbackContent feedbackContent) {
        this.listener = listener;
        this.settings = settings;
        this.appId = appId;
        this.feedbackContent = feedbackContent;
        // The content object is changed in place here: its params are overwritten with the
        // settings' params.
        this.feedbackContent.params = settings.getParams();
    }

    /**
     * With success false, only the pending submission is cancelled. The executor keeps running and
     * the listener is not told.
     */
    public void destroyForTips(boolean success) {
        destroyRequestSubmit();
        if (!success) {
            return;
        }
        // shutdownNow also interrupts any task still running on the executor.
        if (!scheduler.executor.isShutdown()) {
            scheduler.executor.shutdownNow();
        }
        Feedback.Listener listener = this.listener;
        if (listener != null) {
            listener.feedback(state);
        }
    }

    public void destroyForMain(boolean success) {
        destroyRequestSubmit();
        if (!success) {
            return;
        }
        if (!scheduler.executor.isShutdown()) {
            scheduler.executor.shutdownNow();
        }
        FeedbackContent content = feedbackContent;
        // the content is only kept when a flagged reason still has input or images
        if (content.reasonId == null
                || !content.reasonFlag
                || content.userInput == null && content.shotImages.isEmpty()) {
            FeedbackInstance.getInst().setCurrentContent(null);
        }
        Feedback.Listener listener = this.listener;
        if (listener != null) {
            listener.feedback(state);
        }
    }

    /**
     * The field is cleared before cancel, so a second call finds nothing to do. cancel(true)
     * interrupts the task if it has already started.
     */
    public void destroyRequestSubmit() {
        if (requestSubmit != null) {
            Future<?> future = requestSubmit;
            requestSubmit = null;
            future.cancel(true);
        }
    }

    public void submit(Button relButton, FeedbackAnimView animView, Runnable successComplete, boolean withErrorLog) {
        relButton.setVisibility(View.INVISIBLE);
        animView.setVisibility(View.VISIBLE);
        animView.loadLoading();

        Context applicationContext = animView.getContext().getApplicationContext();
        // key is read now, before the task runs, and it decides below whether the current content
        // is cleared.
        boolean hasError = feedbackContent.key == null;
        scheduler.executor.execute(() -> {
            try {
                if (Decoder.submit(client, feedbackContent, withErrorLog, DeviceIdentifier.getIdentifier(applicationContext).id)) {
                    // state becomes 0 only on a successful send, and this is the value the destroy
                    // methods later pass to the listener.
                    state = 0;
                    FeedbackInstance.getInst().cleanContent();
                    scheduler.runOnMain(() -> {
                        animView.loadSuccess();
                        scheduler.handler.postDelayed(successComplete, 1300);
                    });
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            scheduler.runOnMain(() -> {
                animView.loadFailure();
                Toast.makeText(applicationContext, R.string.feedback_submit_failed, Toast.LENGTH_SHORT).show();
            });
            // Reached on a failed send or an IOException. The failure animation and toast show
            // first, then after 1200 ms the button returns and the animation hides.
            scheduler.handler.postDelayed(() -> {
                relButton.setVisibility(View.VISIBLE);
                animView.setVisibility(View.INVISIBLE);
            }, 1200);
        });
        // This runs right after the task is queued and does not wait for the result.
        if (hasError) {
            FeedbackInstance.getInst().setCurrentContent(null);
        }
    }
}
