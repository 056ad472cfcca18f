/*
 * Runs one of two background jobs chosen by kind, casting target to the type that case expects.
 * Kind 11 fetches the feedback reasons and posts a task that installs them in the shared
 * FeedbackState and rebinds the current page. Kind 12 collects every check source's statuses,
 * sorts each source's list, and hands the whole list to the activity on the UI thread. Any other
 * kind returns without doing anything.
 */
package androidx.activity;

import app.console.CheckStatusComparator;
import app.feedback.FeedbackController;
import app.feedback.FeedbackState;

import com.ixtafen.feedback.internal.FeedbackApi;
import com.ixtafen.feedback.internal.FeedbackReason;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.ui.console.plugins.CheckListActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Runs one deferred call chosen by kind on target.
 */
public final class f_2 implements Runnable {
    /**
     * Cast in run to FeedbackController for kind 11 or to CheckListActivity for kind 12, so a
     * mismatched object throws ClassCastException there.
     */
    public final Object target;
    public final int kind;

    public f_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11: {
                // Loads the feedback reasons on the worker, then hands them to the main thread.
                FeedbackController controller = (FeedbackController) this.target;
                try {
                    // Checked again after the network load, because the dialog can be dismissed
                    // while it runs.
                    if (controller.destroyed) {
                        return;
                    }
                    ArrayList<FeedbackReason> reasons = FeedbackApi.fetchCategories(controller.submitter.uploadQueue, controller.submitter.content);
                    // Reached only when fetchCategories returned normally.
                    controller.submitter.submitFuture = null;
                    if (controller.destroyed) {
                        return;
                    }
                    // The posted task reads destroyed again when it runs, because the dialog can
                    // be dismissed between posting and running.
                    controller.submitter.executors.execute(() -> {
                        // The shared list is updated even after a dismiss, so the next dialog can
                        // reuse it; only the page refresh is skipped.
                        FeedbackState state = FeedbackState.Holder.INSTANCE;
                        // Clearing before addAll replaces the contents, so repeated loads never
                        // duplicate reasons.
                        state.entries.clear();
                        state.entries.addAll(reasons);
                        if (!controller.destroyed && controller.currentPage != null) {
                            controller.currentPage.bind();
                        }
                    });
                } catch (IOException e) {
                    // When the fetch fails nothing is posted, so the shared list and the page keep
                    // their earlier contents.
                    e.printStackTrace();
                }
                return;
            }
            case 12: {
                // The whole check list, each source's entries in the console's order (failed first,
                // then unchecked), handed to the screen on the main thread.
                CheckListActivity activity = (CheckListActivity) this.target;
                ArrayList<CheckStatus> statusList = new ArrayList<>();
                for (CheckImp checkImp : IxtafenConsole.getAllCheckList()) {
                    // Copied into a new list so the sort below does not reorder the collection
                    // that onGetStatus returned.
                    ArrayList<CheckStatus> list = new ArrayList<>(checkImp.onGetStatus());
                    Collections.sort(list, new CheckStatusComparator());
                    // Sorting each source separately keeps its entries together, and sources stay
                    // in getAllCheckList's order.
                    statusList.addAll(list);
                }
                // The list is built wholly before this point, then added in one step and followed
                // by a single full refresh.
                activity.runOnUiThread(() -> {
                    activity.items.addAll(statusList);
                    activity.adapter.notifyDataSetChanged();
                });
                return;
            }
        }
    }
}
