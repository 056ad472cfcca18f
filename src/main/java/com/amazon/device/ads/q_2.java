/*
 * A Runnable holding a kind and three untyped values. Kind 5 finishes a feedback submission on
 * screen, and any other kind does nothing.
 */
package com.amazon.device.ads;

import app.feedback.FeedbackSubmitter;

import com.ixtafen.feedback.view.FeedbackAnimView;

/**
 * Runs one deferred call chosen by kind on the three captured values.
 */
public final class q_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public q_2(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5: {
                // The feedback was sent: the success mark shows, and 1300 ms later, once it has
                // been seen, the success action runs.
                FeedbackSubmitter submitter = (FeedbackSubmitter) this.first;
                FeedbackAnimView animView = (FeedbackAnimView) this.second;
                Runnable onSuccess = (Runnable) this.third;
                animView.loadSuccess();
                // Posting through the submitter's mainHandler instead of calling onSuccess inline
                // lets the 1300 ms wait pass without blocking this thread.
                submitter.executors.mainHandler.postDelayed(onSuccess, 1300);
                return;
            }
        }
    }
}
