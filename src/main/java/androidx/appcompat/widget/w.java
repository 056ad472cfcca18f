/*
 * Runnable that, for kind 11, casts target to FeedbackController and dismisses its host; all other
 * kinds are ignored.
 */
package androidx.appcompat.widget;

import app.feedback.FeedbackController;

/**
 * Runs one deferred call chosen by kind on target.
 */
public final class w implements Runnable {
    /**
     * Read only for kind 11, so any object is accepted for other kinds.
     */
    public final Object target;
    public final int kind;

    public w(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11:
                // The finish page was submitted: the feedback dialog closes.
                ((FeedbackController) this.target).host.dismiss();
                return;
        }
    }
}
