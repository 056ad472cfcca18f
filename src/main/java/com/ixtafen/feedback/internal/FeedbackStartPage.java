package com.ixtafen.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.FeedbackInAppDialog;
import com.ixtafen.feedback.view.FeedbackAnimView;

/**
 * First page. It shows up to four reason buttons and a loading animation until the reasons are
 * available.
 */
public final class FeedbackStartPage extends RelativeLayout implements Page<FeedbackStartPage> {

    @NonNull
    private <T extends View> T requireView(@IdRes int id) {
        T v = findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this View");
        }
        return v;
    }

    private Button[] reasonViews;
    private FeedbackAnimView animView;

    public FeedbackStartPage(Context context) {
        super(context);
    }

    @LayoutRes
    public static int layoutId() {
        return R.layout.feedback_page_start;
    }

    @Override
    public int getLayoutId() {
        return layoutId();
    }

    private void setState() {
        final FeedbackInstance inst = FeedbackInstance.getInst();
        DialogControllerForMain controller = inst.currentController();
        if (controller == null) {
            return;
        }
        int i = 0;
        // Only the first four reasons get buttons, to match the four views in the layout. Buttons
        // for missing reasons keep their layout visibility.
        for (FeedbackReason reason : inst.getReasons()) {
            final Button button = reasonViews[i];
            button.setVisibility(VISIBLE);
            button.setText(Helper.getText(controller.locales, reason.labelKey));
            button.setOnClickListener(v -> {
                // This one reason id opens a separate in-app dialog and hides the current one,
                // instead of moving to another page.
                if ("xd45kd8jfn661jqa".equals(reason.id)) {
                    controller.hide();
                    FeedbackContent feedbackEntry = controller.shared.feedbackContent;
                    feedbackEntry.reasonId = reason.id;
                    feedbackEntry.reasonFlag = reason.flag;
                    new FeedbackInAppDialog(v.getContext(), controller, controller.shared.settings).show();
                    return;
                }
                // A reason with no subtypes and no flag has nothing to choose or fill in, so it
                // goes straight to the finished page.
                boolean directToResultPage = reason.subtypes.isEmpty() && !reason.flag;
                if (directToResultPage) {
                    FeedbackContent feedbackEntry = controller.shared.feedbackContent;
                    feedbackEntry.reasonId = reason.id;
                    feedbackEntry.reasonFlag = reason.flag;
                    controller.switchToFinishedPage();
                } else {
                    // The flag is passed as both autoNext and the hide-indicator flag, so flagged
                    // reasons skip selection and show no way back.
                    controller.switchToMainPage(reason, reason.flag, reason.flag);
                }
            });
            i++;
            if (i >= 4) {
                break;
            }
        }
        // The loading animation stops once reasons exist. notifyRefresh calls this again when they
        // arrive later.
        if (!inst.getReasons().isEmpty()) {
            animView.loadStop();
        }
    }

    @Override
    public void notifyRefresh() {
        setState();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        reasonViews = new Button[]{
                requireView(R.id.feedback_reason_1),
                requireView(R.id.feedback_reason_2),
                requireView(R.id.feedback_reason_3),
                requireView(R.id.feedback_reason_4)
        };

        animView = requireView(R.id.feedback_start_anim);
        if (FeedbackInstance.getInst().getReasons().isEmpty()) {
            animView.loadLoading();
        } else {
            animView.loadStop();
        }
        setState();
    }

    @NonNull
    @Override
    public FeedbackStartPage self() {
        return this;
    }

    public FeedbackStartPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackStartPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
