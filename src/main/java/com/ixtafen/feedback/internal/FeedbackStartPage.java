/*
 * Start page of the feedback flow: it shows up to four reason buttons from the shared
 * FeedbackState entries, with a loading animation while there are none. onFinishInflate looks up
 * the buttons and the animation, starts or stops the animation, and fills the buttons. bind fills
 * them again when the host calls it, such as once reasons arrive. Each button hands its reason to
 * a navigation listener built with the current controller.
 */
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

import com.ixtafen.feedback.view.FeedbackAnimView;
import com.ixtafen.lib.sdk.R;

import app.feedback.FeedbackController;
import app.feedback.FeedbackImageUtils;
import app.feedback.FeedbackState;
import app.feedback.NavigationClickListener;
import app.feedback.ViewBinder;

import java.util.ArrayList;

public final class FeedbackStartPage extends RelativeLayout implements ViewBinder<FeedbackStartPage> {

    /**
     * A wrong id fails here with IllegalArgumentException at inflate time, instead of returning
     * null.
     */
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
    public static final int LAYOUT_ID = R.layout.feedback_page_start;

    @Override
    public int getLayoutId() {
        return LAYOUT_ID;
    }

    /**
     * With no current controller nothing is filled, and the animation keeps its state.
     */
    private void setState() {
        final FeedbackState state = FeedbackState.Holder.INSTANCE;
        FeedbackController controller = state.getPage();
        if (controller == null) {
            return;
        }
        ArrayList<FeedbackReason> reasons = state.entries;
        int i = 0;
        // Buttons past the number of reasons are not touched, so they keep whatever visibility the
        // layout gives them.
        for (FeedbackReason reason : reasons) {
            final Button button = reasonViews[i];
            button.setVisibility(VISIBLE);
            button.setText(FeedbackImageUtils.findFirstValue(controller.items, reason.descriptions));
            // The listener routes the reason: the in-app dialog, the finish page, or the main
            // page.
            button.setOnClickListener(new NavigationClickListener(0, reason, controller));
            i++;
            // Only four buttons exist. With six reasons, the loop breaks after the fourth, and the
            // last two get no button.
            if (i >= 4) {
                break;
            }
        }
        // The loading animation stops once reasons exist. bind calls this again when they
        // arrive later.
        if (!reasons.isEmpty()) {
            animView.stopLoading();
        }
    }

    @Override
    public void bind() {
        setState();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The preview returns before the buttons are looked up, so setState never runs there.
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
        // The animation plays only while no reasons are loaded yet.
        if (FeedbackState.Holder.INSTANCE.entries.isEmpty()) {
            animView.play();
        } else {
            animView.stopLoading();
        }
        setState();
    }

    @NonNull
    @Override
    public FeedbackStartPage createView() {
        return this;
    }

    public FeedbackStartPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackStartPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
