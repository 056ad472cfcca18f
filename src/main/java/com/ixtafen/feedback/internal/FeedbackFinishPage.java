/*
 * A RelativeLayout for the finish page that serves as its own ViewBinder: createView returns the
 * same view and bind does nothing. Its child views are looked up in onFinishInflate, and the
 * getters throw if they are called before then.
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

import com.ixtafen.lib.sdk.R;
import com.ixtafen.feedback.view.FeedbackAnimView;

import app.feedback.ViewBinder;

import java.util.Objects;

public class FeedbackFinishPage extends RelativeLayout implements ViewBinder<FeedbackFinishPage> {

    /**
     * Throws NullPointerException when the inflated layout lacks the id; the unchecked cast fails
     * only where the result is assigned.
     */
    @NonNull
    private <T extends View> T findRequiredView(@IdRes int id) {
        View view = findViewById(id);
        return (T) Objects.requireNonNull(view, "View is null");
    }

    /**
     * Taken from the sdk R class; getLayoutId returns it so page switching can tell which page is
     * showing.
     */
    @LayoutRes
    public static final int LAYOUT_ID = R.layout.feedback_page_finish;

    /**
     * Null until onFinishInflate has run, in which case this throws with that message.
     */
    @NonNull
    public FeedbackAnimView getAnimView() {
        return Objects.requireNonNull(animView, "Call must be after onFinishInflate.");
    }

    @NonNull
    public Button getFinishButton() {
        return Objects.requireNonNull(finishButton, "Call must be after onFinishInflate.");
    }

    private Button finishButton;
    private FeedbackAnimView animView;

    public FeedbackFinishPage(@NonNull Context context) {
        super(context);
    }

    public FeedbackFinishPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackFinishPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        return LAYOUT_ID;
    }

    /**
     * Runs once the XML children exist. super must be called first, and a missing button or
     * animation id fails inflation here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        finishButton = findRequiredView(R.id.feedback_finish_button);
        animView = findRequiredView(R.id.feedback_finish_anim);
    }

    @NonNull
    @Override
    public FeedbackFinishPage createView() {
        return this;
    }

    @Override
    public void bind() {
    }

}
