/*
 * Shows a dialog built around an existing FeedbackController. onCreate sets the in-app layout,
 * creates a FeedbackMainClickHandler over this dialog and the controller, and sizes the window
 * like FeedbackDialog but with no height cap. Dismissal shuts down the handler's feedbackData with
 * its continued value, so the handler made in onCreate must exist before the dialog is dismissed.
 */
package feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import app.feedback.FeedbackController;
import app.feedback.FeedbackImageUtils;

import com.ixtafen.feedback.internal.FeedbackMainClickHandler;
import com.ixtafen.lib.sdk.R;

import feedback.FeedbackHelper.FeedbackConfig;

public final class InAppFeedbackDialog extends Dialog implements DialogInterface.OnDismissListener {
    public final FeedbackConfig config;
    public final FeedbackController presenter;
    /**
     * Null until onCreate has set the layout and built it.
     */
    public FeedbackMainClickHandler inAppController;

    public InAppFeedbackDialog(@NonNull Context context, @NonNull FeedbackController presenter, @NonNull FeedbackConfig config) {
        super(context, config.themeRes);
        this.presenter = presenter;
        this.config = config;

        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_in_app_dialog);
        // It is created before the window check, so it exists even when getWindow returns null.
        inAppController = new FeedbackMainClickHandler(this, presenter);

        final Window window = getWindow();
        if (window == null) return;

        boolean isTablet = FeedbackImageUtils.isTablet(getContext());
        Margin margin = isTablet ? config.landscapeMargin : config.portraitMargin;
        ViewGroup rootContainer = (ViewGroup) findViewById(R.id.feedback_root_layout);
        rootContainer.setPadding(
                FeedbackImageUtils.dpToPx(getContext(), margin.left),
                FeedbackImageUtils.dpToPx(getContext(), margin.top),
                FeedbackImageUtils.dpToPx(getContext(), margin.right),
                FeedbackImageUtils.dpToPx(getContext(), margin.bottom)
        );
        // Forcing WRAP_CONTENT on the root's own layout params makes the root's height follow its
        // content, whatever the layout file sets.
        ViewGroup.LayoutParams params = rootContainer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootContainer.setLayoutParams(params);


        // Multiplying by 0 leaves 350 dp for tablets and 290 dp for phones.
        int width = isTablet ? Math.min(380, 350 + (400 - 350) * 0 / 5) :
                Math.min(320, 290 + (320 - 290) * 0 / 10);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape gives 400 dp, with no height cap and no small-screen flag.
            width = Math.min(420, 400);
        }
        window.setLayout(FeedbackImageUtils.dpToPx(getContext(), width), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clears the window background, unlike FeedbackDialog's transparent ColorDrawable.
        window.setBackgroundDrawable(null);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        inAppController.feedbackData.shutdown(inAppController.continued);
    }
}
