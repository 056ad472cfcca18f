/*
 * A page-setup callback chosen by kind. Kind 1 wires and sizes the feedback finish page, and any
 * other kind does nothing. target must be the FeedbackController and page the finish page, or the
 * casts throw. Its height depends on debug and on which page the controller still shows, so this
 * must run before currentPage is switched.
 */
package com.applovin.impl.sdk.ad;

import android.view.ViewGroup;

import androidx.core.util.Consumer;

import app.feedback.FeedbackController;
import app.feedback.ViewBinder;

import com.ixtafen.feedback.internal.FeedbackFinishPage;
import com.ixtafen.feedback.internal.FeedbackMainPage;
import com.ixtafen.feedback.internal.FeedbackStartPage;

/**
 * Sets up a newly shown page; kind chooses how. It runs before the page becomes the current one,
 * so the controller's current page is still the page being left.
 */
public final class k_2 implements Consumer<ViewBinder<?>> {
    public final Object target;
    public final int kind;

    public k_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void accept(ViewBinder<?> page) {
        switch (this.kind) {
            case 1: {
                // The finish page: its button submits through the controller. It takes the full
                // height when the dialog wraps its content, else the height of the main page, or
                // the start page's height times 1.35 (a 400 px start page gives 540 px).
                FeedbackController controller = (FeedbackController) this.target;
                FeedbackFinishPage finishPage = (FeedbackFinishPage) page;
                // The controller itself is the click listener, so its onClick handles the finish
                // button.
                finishPage.getFinishButton().setOnClickListener(controller);
                ViewGroup.LayoutParams params = finishPage.getLayoutParams();
                if (controller.debug) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (controller.currentPage instanceof FeedbackMainPage) {
                    params.height = ((FeedbackMainPage) controller.currentPage).getHeight();
                } else if (controller.currentPage instanceof FeedbackStartPage) {
                    // The int cast truncates: a 401 px start page gives 541.35, stored as 541.
                    params.height = (int) (((FeedbackStartPage) controller.currentPage).getHeight() * 1.35F);
                } else {
                    // Any other current page, including none, leaves the finish page's layout
                    // params untouched.
                    return;
                }
                // Setting the params back requests a new layout; changing the height field alone
                // would not take effect.
                finishPage.setLayoutParams(params);
                return;
            }
        }
    }
}
