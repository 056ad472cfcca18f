package app.feedback;

import android.view.View;

import com.ixtafen.feedback.internal.FeedbackFinishPage;
import com.ixtafen.feedback.internal.FeedbackInfo;
import com.ixtafen.feedback.internal.FeedbackReason;
import com.ixtafen.feedback.internal.FeedbackStartPage;
import com.ixtafen.lib.sdk.R;

import feedback.InAppFeedbackDialog;

/**
 * Mode 0 routes a chosen reason (target) for a FeedbackController (argument).
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object argument;

    public NavigationClickListener(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                FeedbackReason reason = (FeedbackReason) target;
                FeedbackController controller = (FeedbackController) argument;
                int targetId = FeedbackStartPage.LAYOUT_ID;

                // This fixed reason id records the choice, hides the dialog instead of dismissing
                // it, and opens the in-app dialog.
                if ("xd45kd8jfn661jqa".equals(reason.id)) {
                    controller.host.hide();
                    FeedbackInfo info = controller.submitter.feedbackInfo;
                    info.selectedReason = reason.id;
                    info.directSubmit = reason.exclusive;
                    new InAppFeedbackDialog(view.getContext(), controller, controller.submitter.listener).show();

                } else if ((reason.scenes.isEmpty() && !reason.exclusive)) {
                    FeedbackInfo info = controller.submitter.feedbackInfo;
                    info.selectedReason = reason.id;
                    info.directSubmit = reason.exclusive;
                    int finishId = FeedbackFinishPage.LAYOUT_ID;
                    controller.showPage(R.layout.feedback_page_finish, new com.applovin.impl.sdk.ad.k_2(controller, 1));
                } else {
                    boolean exclusive = reason.exclusive;
                    // exclusive is passed as both removeOnEmpty and showVersion.
                    controller.showMainPage(reason, exclusive, exclusive);
                }
                break;
        }
    }
}
