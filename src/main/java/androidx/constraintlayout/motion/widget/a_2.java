package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.widget.Toast;

import com.ixtafen.feedback.view.FeedbackAnimView;
import com.ixtafen.lib.sdk.R;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on the two captured values.
 */
public final class a_2 implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    /**
     * kind picks the branch in run(). first and second must have the types that branch casts to,
     * or run() throws ClassCastException.
     */
    public a_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
        case 9:
            FeedbackAnimView animView = (FeedbackAnimView)this.first;
            Context toastContext = (Context)this.second;
            // Loading stops before the failure toast appears; duration 0 is a short toast.
            animView.stopLoading();
            Toast.makeText(toastContext, R.string.feedback_submit_failed, 0).show();
            return;
        }
    }
}
