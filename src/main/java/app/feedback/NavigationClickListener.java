/*
 * Handles reason clicks (mode 0) and plugin entry clicks (any other mode). For a reason it takes
 * one of three paths: for one fixed id it hides the dialog and opens InAppFeedbackDialog, for a
 * reason with no scenes that is not exclusive it goes straight to the finish page, and otherwise
 * it opens the main page. For a plugin it starts the target activity of that plugin layout.
 */
package app.feedback;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixtafen.feedback.internal.FeedbackFinishPage;
import com.ixtafen.feedback.internal.FeedbackInfo;
import com.ixtafen.feedback.internal.FeedbackReason;
import com.ixtafen.feedback.internal.FeedbackStartPage;
import com.ixtafen.lib.sdk.R;
import com.safedk.android.utils.Logger;

import feedback.InAppFeedbackDialog;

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

                // One fixed reason id skips the page flow. The choice is recorded on FeedbackInfo
                // and the dialog is only hidden, not dismissed, so the controller and its state
                // stay available to the in-app dialog.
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
                    // exclusive sets both removeOnEmpty and showVersion of the main page.
                    boolean exclusive = reason.exclusive;
                    controller.showMainPage(reason, exclusive, exclusive);
                }
                break;
            default:
                plugin.PluginItemLayout layout = (plugin.PluginItemLayout) target;
                Context ctx2 = (Context) argument;
                int targetId2 = plugin.PluginItemLayout.LAYOUT_ID;
                // The Intent built here is never null, so the null guard in the method below does
                // not apply on this path.
                safeStartActivity(ctx2, new Intent(ctx2, layout.targetActivity));
                break;
        }
    }

    // 记录调用后启动 Activity，Intent 为空时不启动
    public static void safeStartActivity(Context context, Intent intent) {
        // The message is logged before the null check, so it is written even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
