/*
 * Asks whether to resume an unfinished feedback session or start over. Either button dismisses
 * this dialog, then passes the click to a ShowFeedbackClickListener, which opens the feedback
 * dialog. The recreate button first clears the shared feedbackData. The width follows the other
 * dialogs but has no landscape case.
 */
package feedback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import app.feedback.FeedbackImageUtils;
import app.feedback.FeedbackState;

import com.ixtafen.lib.sdk.R;

public final class RecoveryDialog extends Dialog implements View.OnClickListener {
    public final FeedbackHelper.FeedbackConfig config;
    public final View.OnClickListener clickListener;

    public RecoveryDialog(@NonNull Context context, @NonNull FeedbackHelper.FeedbackConfig config, @NonNull ShowFeedbackClickListener clickListener) {
        super(context, config.themeRes);
        this.config = config;
        this.clickListener = clickListener;
        // No dismiss listener is set here, so closing by back press skips the click listener and
        // opens no feedback dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_recovery_dialog);

        boolean isTablet = FeedbackImageUtils.isTablet(getContext());
        Margin margin = isTablet ? config.landscapeMargin : config.portraitMargin;
        ViewGroup rootContainer = (ViewGroup) findViewById(R.id.feedback_root_layout);
        rootContainer.setPadding(
                FeedbackImageUtils.dpToPx(getContext(), margin.left),
                FeedbackImageUtils.dpToPx(getContext(), margin.top),
                FeedbackImageUtils.dpToPx(getContext(), margin.right),
                FeedbackImageUtils.dpToPx(getContext(), margin.bottom)
        );

        // Both buttons share onClick and are told apart by view id.
        findViewById(R.id.feedback_recreate).setOnClickListener(this);
        findViewById(R.id.feedback_import).setOnClickListener(this);

        final Window window = getWindow();
        if (window == null) return;

        // Always 350 dp on tablets and 290 dp on phones, even in landscape.
        int width = isTablet ? Math.min(380, 350 + (400 - 350) * 0 / 5) :
                Math.min(320, 290 + (320 - 290) * 0 / 10);
        window.setLayout(FeedbackImageUtils.dpToPx(getContext(), width), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_recreate) {
            // Starting over discards the unfinished session
            FeedbackState.Holder.INSTANCE.feedbackData = null;
        }
        // This dialog closes before the feedback dialog opens. Only feedbackData is cleared, and
        // the entries list is left as it was.
        dismiss();
        // The listener ignores the view, so both buttons open the same FeedbackDialog.
        clickListener.onClick(v);
    }
}
