/*
 * Feedback tips page that, after inflation outside the layout editor, switches its animation view
 * between an empty look and a content look. The choice depends on whether the FeedbackState
 * singleton has any uploads. getLayoutId names the layout the page is inflated from, and
 * getPageView returns the view itself.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.ixtafen.feedback.view.FeedbackAnimView;
import com.ixtafen.lib.sdk.R;

import app.feedback.FeedbackPage;
import app.feedback.FeedbackState;

public class FeedbackTipsPage extends RelativeLayout implements FeedbackPage {

    public FeedbackAnimView animView;

    public FeedbackTipsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Layout editor previews stop here, so they never look up views or read the shared state.
        if (isInEditMode()) {
            return;
        }

        AppCompatRadioButton reason1Button = findView(R.id.feedback_reason_1);
        AppCompatRadioButton reason2Button = findView(R.id.feedback_reason_2);
        AppCompatRadioButton reason3Button = findView(R.id.feedback_reason_3);
        AppCompatRadioButton reason4Button = findView(R.id.feedback_reason_4);

        animView = findView(R.id.feedback_tips_anim);
        EditText userInput = findView(R.id.feedback_tips_user_input);
        Button submitButton = findView(R.id.feedback_submit);

        // The state is read once, at inflation; later changes to uploads are not shown because
        // refresh does nothing.
        FeedbackState state = FeedbackState.Holder.INSTANCE;

        if (state.uploads.isEmpty()) {
            animView.showEmpty();
        } else {
            animView.showContent();
        }
    }

    @NonNull
    public final <T extends View> T findView(@IdRes int id) {
        View view = findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this View");
        }
        return (T) view;
    }

    @Override
    @NonNull
    public final View getPageView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_page_tips;
    }
}
