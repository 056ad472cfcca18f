/*
 * Drives the tips feedback dialog. The constructor registers this controller with
 * FeedbackInstance, builds a FeedbackContent and FeedbackShared for the session, inflates the tips
 * page and wires this class to its text box and submit button. If no tips are cached, it fetches
 * "feedback_tips.json" on the shared executor and posts the result back through the scheduler,
 * which fills the shared tips list and refreshes the page. Radio choices and typed text both write
 * into the same FeedbackContent. onDestroy sets a volatile flag that the fetch and the posted
 * callback check before going on.
 */
package com.ixtafen.feedback.internal;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.Feedback;
import com.ixtafen.feedback.FeedbackLifecycleFragment;
import com.ixtafen.feedback.FeedbackTipsDialog;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class DialogControllerForTips implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        TextWatcher, View.OnFocusChangeListener {
    public final FeedbackTipsDialog dialog;
    private final FrameLayout pageLayout;
    /**
     * Null until switchPage runs in the constructor; the casts to FeedbackTipsPage in the handlers
     * rely on the tips page being the only one ever switched to.
     */
    private Page<?> currentPage = null;
    /**
     * Set on the first radio selection and never reset here, so after that the submit button stays
     * enabled even with empty text.
     */
    private boolean checked = false;

    public final List<String> locales;
    public final FeedbackLifecycleFragment fragment;
    public final FeedbackShared shared;
    private final int textPrimaryColor;
    private final int textSecondaryColor;
    /**
     * Volatile because requestOnlineConfigures reads it on an executor thread while onDestroy
     * writes it.
     */
    private volatile boolean destroyed;

    @NonNull
    private <T extends View> T findRequiredView(@IdRes int id) {
        View view = dialog.findViewById(id);
        Objects.requireNonNull(view, "View is null");
        return (T) view;
    }

    public DialogControllerForTips(@NonNull FeedbackTipsDialog dialog, @NonNull String reasonId,
                                   @NonNull String appId, @NonNull String uid, @NonNull FeedbackLifecycleFragment fragment,
                                   @NonNull Feedback.Settings settings, @Nullable Feedback.Listener listener) {
        this.dialog = dialog;
        this.fragment = fragment;
        locales = Helper.getLocales(dialog.getContext());
        pageLayout = findRequiredView(R.id.feedback_page_parent);
        textPrimaryColor = Helper.resolveAttributeColor(dialog.getContext(), R.attr.feedbackTextPrimaryColor, Color.WHITE);
        textSecondaryColor = Helper.resolveAttributeColor(dialog.getContext(), R.attr.feedbackTextSecondaryColor, Color.WHITE);

        FeedbackInstance inst = FeedbackInstance.getInst();
        // Held only through a WeakReference by FeedbackInstance.
        inst.setCurrentTipsController(this);
        FeedbackContent content = new FeedbackContent(dialog.getContext(), appId, uid, reasonId, "tips");
        shared = new FeedbackShared(listener, settings, appId, content);

        findRequiredView(R.id.feedback_close).setOnClickListener(this);

        // Fetches only when no earlier dialog has filled the shared tips list; the future is kept
        // in shared.requestSubmit.
        if(inst.getTips().isEmpty()) {
            shared.destroyRequestSubmit();
            shared.requestSubmit = shared.scheduler.executor.submit(this::requestOnlineConfigures);
        }

        // Must run before the cast below, since currentPage is null until the page is inflated.
        switchToTipsPage();

        FeedbackTipsPage page = (FeedbackTipsPage) currentPage;
        page.userInput.addTextChangedListener(this);
        page.submit.setOnClickListener(this);
    }

    /**
     * Checks destroyed both before and after the network call, so a dialog closed mid-fetch posts
     * nothing. An IOException only prints its stack trace and leaves the tips list as it was.
     */
    private void requestOnlineConfigures() {
        try {
            if(destroyed) {
                return;
            }
            List<FeedbackReason> tips= FeedbackConfigLoader.fetchReasons(shared.client, shared.appId, "feedback_tips.json");
            shared.requestSubmit = null;
            if(destroyed) {
                return;
            }
            shared.scheduler.post(() -> onTipsLoaded(tips));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the tips into the shared list even when destroyed, so a later dialog finds it
     * non-empty and skips another fetch.
     */
    private void onTipsLoaded(List<FeedbackReason> tips) {
        List<FeedbackReason> list = FeedbackInstance.getInst().getTips();
        list.clear();
        list.addAll(tips);
        if(destroyed) {
            return;
        }

        if (currentPage == null) {
            return;
        }
        currentPage.notifyRefresh();
    }

    /**
     * Does nothing if the requested layout is already showing. Otherwise it inflates the new page
     * into pageLayout and animates from the old page, which is null on the first call.
     */
    private <T extends Page<? extends View>> void switchPage(@LayoutRes int pageLayoutId) {
        if (currentPage != null) {
            if (currentPage.getLayoutId() == pageLayoutId) {
                return;
            }
        }
        Page<?> oldPage = currentPage;
        Page<?> page = Helper.inflatePage(dialog.getLayoutInflater(), pageLayout, pageLayoutId, true);
        currentPage = page;
        Helper.switchAnim(oldPage, page, pageLayout);
    }

    private void switchToTipsPage() {
        switchPage(FeedbackTipsPage.layoutId());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Stores the text on every edit; applyButton reads the length straight from the view.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String val = editable.toString();
        applyButton();
        shared.feedbackContent.message = val;
    }

    /**
     * Example: checked false and text "" gives disabled; typing "a" enables it; deleting back to
     * "" disables it again unless a reason was checked.
     */
    public void applyButton() {
        FeedbackTipsPage page = (FeedbackTipsPage) currentPage;
        page.submit.setEnabled(checked || page.userInput.getText().length() > 0);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checkedStatus) {
        // Unchecks, including those made by the loop below, are ignored, so clearing the other
        // buttons does not overwrite the reason.
        if (!checkedStatus) {
            return;
        }
        FeedbackTipsPage page = (FeedbackTipsPage) currentPage;
        if (page.userInput.isFocused()) {
            page.userInput.clearFocus();
            Helper.hideKeyboard(page.userInput);
        }

        FeedbackContent content = shared.feedbackContent;
        // The reason id comes from the button's tag, which must be a String.
        content.reason = (String) compoundButton.getTag();
        content.reasonSelected = true;
        checked = true;
        applyButton();

        // Keeps the selection exclusive by hand across reasonViews.
        for (AppCompatRadioButton radioButton : page.reasonViews) {
            if (radioButton != compoundButton) {
                radioButton.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.feedback_close) {
            dismiss();
        } else if (id == R.id.feedback_submit) {
            FeedbackTipsPage page = (FeedbackTipsPage) currentPage;
            FeedbackContent content = shared.feedbackContent;
            // With no radio chosen, the reason falls back to "others".
            if(content.reason == null) {
                content.reason = "others";
                content.reasonSelected = true;
            }
            String text = page.userInput.getText().toString();
            // Empty text is stored as null, and the last argument tells submit whether any text
            // was entered.
            shared.feedbackContent.message = text.isEmpty() ? null : text;
            shared.submit(page.submit, page.animView, dialog::dismiss, !text.isEmpty());
        }
    }

    /**
     * Also stops later tips callbacks from refreshing the page.
     */
    public void onDestroy() {
        destroyed = true;
        shared.destroyForTips(true);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only EditText views are recoloured: primary colour while focused, secondary otherwise.
        if (!(view instanceof EditText)) {
            return;
        }
        EditText editText = (EditText) view;
        editText.setTextColor(hasFocus ? textPrimaryColor : textSecondaryColor);
    }

}
