package feedback;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import feedback.FeedbackHelper.FeedbackConfig;

/**
 * Click handler that opens the main feedback dialog with the arguments captured here. The recovery
 * dialog calls it after either of its buttons.
 */
public final class ShowFeedbackClickListener implements View.OnClickListener {
    public final FragmentActivity activity;
    public final String title;
    public final String message;
    public final String detail;
    public final FeedbackConfig config;

    public ShowFeedbackClickListener(FragmentActivity activity, String title, String message, String detail, FeedbackConfig config) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.detail = detail;
        this.config = config;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = this.activity;
        // Shows nothing once the activity is finishing or destroyed, because a dialog cannot be
        // shown on a window that is going away.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            new FeedbackDialog(activity, title, message, detail, config, FeedbackHelper.getLifecycleFragment(activity), null).show();
        }
    }
}
