/*
 * Opens feedback for an activity. show builds a fresh default FeedbackConfig on each call and
 * checks the shared FeedbackState. If an earlier session left entries and feedback data, it opens
 * a RecoveryDialog and leaves creating the FeedbackDialog to a ShowFeedbackClickListener.
 * Otherwise it opens the FeedbackDialog directly. getLifecycleFragment finds or adds the headless
 * fragment that owns the image-picking launchers.
 */
package feedback;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.feedback.FeedbackState;

import com.ixtafen.lib.sdk.R;

import java.util.Objects;

public final class FeedbackHelper {

    @NonNull
    public static FeedbackLifecycleFragment getLifecycleFragment(@NonNull FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FeedbackLifecycleFragment lifecycleFragment = null;
        // When several matching fragments exist, the loop keeps the last one in the manager's
        // list.
        for (Fragment child : manager.getFragments()) {
            if (child instanceof FeedbackLifecycleFragment) {
                lifecycleFragment = (FeedbackLifecycleFragment) child;
            }
        }
        if (lifecycleFragment == null) {
            lifecycleFragment = new FeedbackLifecycleFragment();
            lifecycleFragment.setArguments(new Bundle());
            // The commit is scheduled, not run at once. Until the fragment's onCreate builds its
            // LauncherHolder, launchPermission returns false and pickImage does nothing. Allowing
            // state loss lets the add go through even after the activity has saved its state.
            manager.beginTransaction()
                    .add(lifecycleFragment, "FeedbackLifecycle")
                    .commitAllowingStateLoss();
        }
        return lifecycleFragment;
    }

    /**
     * Shows the feedback with the app id and app secret of the string resources.
     */
    public static Dialog show(@NonNull FragmentActivity activity, @NonNull String verName) {
        // Reads the app id and the secret from the SDK's string resources.
        return show(activity, verName, activity.getString(R.string.sdkX_ixtafen_app_id), activity.getString(R.string.sdkX_ixtafen_app_secret));
    }

    public static Dialog show(@NonNull FragmentActivity activity, @NonNull String appVersion, @NonNull String appId, @NonNull String appSecret) {
        Objects.requireNonNull(activity, "Activity must be non-null.");

        // Every Margin holds zero on all sides, so the new config has no padding and the default
        // feedback style.
        FeedbackConfig config = new FeedbackConfig();
        FeedbackState state = FeedbackState.Holder.INSTANCE;
        Dialog dialog;
        // Offer recovery when an earlier session was left unfinished
        if (!state.entries.isEmpty() && state.feedbackData != null) {
            dialog = new RecoveryDialog(activity, config, new ShowFeedbackClickListener(activity, appVersion, appId, appSecret, config));
            dialog.show();
        } else {
            // The lifecycle fragment is looked up, or added, before the dialog is built.
            dialog = new FeedbackDialog(activity, appVersion, appId, appSecret, config, FeedbackHelper.getLifecycleFragment(activity), null);
            dialog.show();
        }
        return dialog;
    }

    public interface FeedbackCallback {
        void onAction();
    }

    public static final class FeedbackConfig {
        public final Margin portraitMargin = new Margin();
        public final Margin landscapeMargin = new Margin();
        public int themeRes = R.style.FeedbackDefaultStyle;
    }

}
