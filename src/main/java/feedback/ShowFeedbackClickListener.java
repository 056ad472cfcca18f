/*
 * A click listener that opens a new FeedbackDialog with the app version, id, secret and config
 * captured when FeedbackHelper.show took the recovery path. It ignores the clicked view. It does
 * nothing once the activity is finishing or destroyed, because a dialog cannot be shown on that
 * activity's window.
 */
package feedback;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import feedback.FeedbackHelper.FeedbackConfig;

public final class ShowFeedbackClickListener implements View.OnClickListener {
    public final FragmentActivity activity;
    public final String appVersion;
    public final String appId;
    public final String appSecret;
    public final FeedbackConfig config;

    public ShowFeedbackClickListener(FragmentActivity activity, String appVersion, String appId, String appSecret, FeedbackConfig config) {
        this.activity = activity;
        this.appVersion = appVersion;
        this.appId = appId;
        this.appSecret = appSecret;
        this.config = config;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = this.activity;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // The lifecycle fragment is looked up, or added, at click time, not when the listener
            // is built.
            new FeedbackDialog(activity, appVersion, appId, appSecret, config, FeedbackHelper.getLifecycleFragment(activity), null).show();
        }
    }
}
