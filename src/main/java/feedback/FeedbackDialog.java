/*
 * Shows the main feedback dialog. onCreate sizes the window and the root padding from the config
 * and the screen, then builds a FeedbackController from this dialog, the app credentials, the
 * lifecycle fragment, the config and a small-screen flag. onDismiss reads presenter, which is only
 * assigned in onCreate, so the dialog must have been created before it is dismissed. Dismissing
 * marks the controller destroyed and shuts down its submitter.
 */
package feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feedback.FeedbackController;
import app.feedback.FeedbackImageUtils;

import com.ixtafen.lib.sdk.R;

import feedback.FeedbackHelper.FeedbackCallback;
import feedback.FeedbackHelper.FeedbackConfig;

public final class FeedbackDialog extends Dialog implements DialogInterface.OnDismissListener {
    public final FeedbackConfig config;
    public final String appVersion;
    public final String appId;
    public final String appSecret;
    public final FeedbackLifecycleFragment lifecycle;
    /**
     * Stays null until onCreate runs, which happens the first time the dialog is shown.
     */
    public FeedbackController presenter;

    public FeedbackDialog(@NonNull Context context, @NonNull String appVersion, @NonNull String appId, @NonNull String appSecret,
                   @NonNull FeedbackConfig config, @NonNull FeedbackLifecycleFragment lifecycle, @Nullable FeedbackCallback callback) {
        // The theme comes from config.themeRes, so dialogs built from the same config share one
        // style.
        super(context, config.themeRes);
        this.config = config;
        this.appVersion = appVersion;
        this.appId = appId;
        this.appSecret = appSecret;
        this.lifecycle = lifecycle;

        // Touches outside do not close the dialog. Registering itself as the dismiss listener
        // sends every dismissal, by back press or by code, through onDismiss.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_dialog);

        final Window window = getWindow();
        // Without a window the method returns before any layout and before the presenter is
        // created.
        if (window == null) return;

        boolean isTablet = FeedbackImageUtils.isTablet(getContext());
        // Tablets take landscapeMargin and phones take portraitMargin, whatever the current
        // orientation. The dp values are converted to pixels below.
        Margin margin = isTablet ? config.landscapeMargin : config.portraitMargin;
        ViewGroup rootContainer = (ViewGroup) findViewById(R.id.feedback_root_layout);
        rootContainer.setPadding(
                FeedbackImageUtils.dpToPx(getContext(), margin.left),
                FeedbackImageUtils.dpToPx(getContext(), margin.top),
                FeedbackImageUtils.dpToPx(getContext(), margin.right),
                FeedbackImageUtils.dpToPx(getContext(), margin.bottom)
        );
        // The second term is multiplied by 0, so tablets get min(380, 350) = 350 dp and phones get
        // min(320, 290) = 290 dp.
        int width = isTablet ? Math.min(380, 350 + (400 - 350) * 0 / 5) :
                Math.min(320, 290 + (320 - 290) * 0 / 10);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isScreenSmall = false;
        if (isLandscape) {
            // In landscape, phones and tablets alike get min(420, 400) = 400 dp.
            width = Math.min(420, 400);
            Point size = new Point();
            // getSize reports pixels, so the 420 dp cap is converted before the comparison. If max
            // came to 1260 px, a display 1080 px tall keeps wrap_content and counts as small.
            window.getWindowManager().getDefaultDisplay().getSize(size);
            // Cap the height on tall screens; short screens keep wrap_content
            final int max = FeedbackImageUtils.dpToPx(getContext(), 420);
            if (size.y > max) {
                height = max;
            }
            // True when the display height is at or below the cap. It can only become true in
            // landscape.
            isScreenSmall = size.y <= max;
        }
        FeedbackCallback callback = null;
        // The controller always receives a null callback here.
        presenter = new FeedbackController(this, appVersion, appId, appSecret, lifecycle, config, callback, isScreenSmall);
        // The width is in dp and goes through dpToPx. The height is either a pixel cap or the
        // WRAP_CONTENT flag, which must not be converted.
        window.setLayout(FeedbackImageUtils.dpToPx(getContext(), width), height);
        // A color of 0 is fully transparent, so only the layout's own drawables show.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The controller is flagged destroyed before its submitter is shut down with the
        // controller's initial value.
        presenter.destroyed = true;
        presenter.submitter.shutdown(presenter.initial);
    }
}
