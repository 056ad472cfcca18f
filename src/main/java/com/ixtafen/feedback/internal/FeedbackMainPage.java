package com.ixtafen.feedback.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;

import com.ixtafen.feedback.view.FeedbackIndicator;
import com.ixtafen.lib.sdk.R;

import app.feedback.FeedbackController;
import app.feedback.FeedbackImageUtils;
import app.feedback.FeedbackState;
import app.feedback.ViewBinder;
import app.feedback.anim.ViewFinder;

import java.util.Objects;

/**
 * Main feedback page, where the user picks a scene and subtype and then writes the text, contact
 * and screenshots. The selection and the submit form are two scroll views inside this page, each
 * wrapped by one of the nested classes.
 */
public class FeedbackMainPage extends RelativeLayout implements ViewBinder<FeedbackMainPage> {

    @NonNull
    @SuppressWarnings("unchecked")
    private <T extends View> T requireView(@IdRes int id) {
        // The unchecked cast is only checked at the use site. A view of the wrong type throws
        // ClassCastException where the result is assigned, not here.
        return Objects.requireNonNull((T) findViewById(id), "View is null");
    }

    private final CustomSubmitController controller = new CustomSubmitController(this);

    private TextView title;
    private FeedbackIndicator indicator;
    private FeedbackSelectLayout selectLayout;
    private FeedbackFormLayout customSubmitLayout;

    public FeedbackMainPage(@NonNull Context context) {
        super(context);
    }

    public FeedbackMainPage(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackMainPage(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    public CustomSubmitController getController() {
        return controller;
    }

    @LayoutRes
    public static final int LAYOUT_ID = R.layout.feedback_page_main;

    @NonNull
    public FeedbackFormLayout getCustomSubmitLayout() {
        // This field, like the other getters below, is only set in onFinishInflate. In edit mode
        // it stays null, so these getters throw in the layout preview.
        return Objects.requireNonNull(customSubmitLayout, "Call must be after onFinishInflate.");
    }

    @NonNull
    public FeedbackIndicator getIndicator() {
        return Objects.requireNonNull(indicator, "Call must be after onFinishInflate.");
    }
    @Override
    public int getLayoutId() {
        return LAYOUT_ID;
    }

    @NonNull
    public FeedbackSelectLayout getSelectLayout() {
        return Objects.requireNonNull(selectLayout, "Call must be after onFinishInflate.");
    }

    @NonNull
    public TextView getTitle() {
        return Objects.requireNonNull(title, "Call must be after onFinishInflate.");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        title = requireView(R.id.feedback_title);
        indicator = requireView(R.id.feedback_indicator);
        // The layout preview has no FeedbackState, so only the title and indicator are bound
        // there.
        if (isInEditMode()) {
            return;
        }
        // The form is built before the controller check below. Its constructor reads the current
        // controller's draft, so inflating this page with no current controller throws here.
        customSubmitLayout = new FeedbackFormLayout((NestedScrollView) requireView(R.id.feedback_custom_layout), true, false);
        selectLayout = new FeedbackSelectLayout((NestedScrollView) requireView(R.id.feedback_select_layout));

        // With no current controller the page stays inert. No listeners are set and no scene
        // items are built.
        FeedbackController main = FeedbackState.Holder.INSTANCE.getPage();
        controller.controller = main;
        if (main == null) {
            return;
        }
        controller.feedbackData = main.submitter;
        // The dialog controller passes an Object array keyed by this page's layout id. Slot 0 is
        // the reason, slot 1 is the autoNext flag and an optional slot 2 is a flag. A null reason
        // stops setup after the controller and submitter are stored.
        Object[] data = (Object[]) main.pendingArgs.get(LAYOUT_ID);
        if (data == null || (controller.reasons = (FeedbackReason) data[0]) == null) {
            return;
        }
        controller.reasonTexts = main.items;
        // Unboxing throws if slot 1 is null, so callers must always supply it.
        boolean autoNext = (Boolean) data[1];
        FeedbackInfo feedbackInfo = main.submitter.feedbackInfo;
        // The chosen reason is copied into the draft now. FeedbackSubmitter.shutdown reads
        // selectedReason and directSubmit to decide whether the draft is kept.
        feedbackInfo.selectedReason = controller.reasons.id;
        feedbackInfo.directSubmit = controller.reasons.exclusive;
        title.setText(FeedbackImageUtils.findFirstValue(controller.reasonTexts, controller.reasons.descriptions));
        FeedbackSelectLayout layout = getSelectLayout();
        // Both containers are emptied before the items are rebuilt, so inflating the page again
        // does not duplicate the scene or subtype rows.
        layout.sceneOptions.removeAllViews();
        layout.subtypeOptions.removeAllViews();
        controller.subtypeButtons.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (FeedbackReason.FeedbackScene scene : controller.reasons.scenes) {
            // SceneOption is an inner class of the controller, so it is created through that
            // controller instance.
            controller.subtypeButtons.add(controller.new SceneOption(scene, inflater));
        }
        requireView(R.id.feedback_scene_button).setOnClickListener(controller);
        requireView(R.id.feedback_subtype_button).setOnClickListener(controller);
        getCustomSubmitLayout().submitButton.setOnClickListener(controller);
        getCustomSubmitLayout().prevButton.setOnClickListener(controller);
        // All four screenshot cards share the controller as their click listener. The controller
        // tells them apart by view id.
        for (ScreenshotCard card : getCustomSubmitLayout().screenshotCards) {
            card.root.setOnClickListener(controller);
        }
        controller.refreshScreenshots();
        // autoNext skips straight past the selection step to the form.
        if (autoNext) {
            controller.showCustomPage();
        }
        // a third flag hides the step indicator and the way back
        if (data.length > 2 && (Boolean) data[2]) {
            getIndicator().setVisibility(View.GONE);
            getCustomSubmitLayout().hidePrevButton();
        }
    }

    @Override
    @NonNull
    public FeedbackMainPage createView() {
        return this;
    }

    @Override
    public void bind() {

    }

    /**
     * Wraps the submit form: description, contact, four screenshot slots and the submit and
     * previous buttons. It opens with the description and contact of the current draft.
     */
    public static final class FeedbackFormLayout extends ViewFinder<NestedScrollView> {

        public final NestedScrollView scrollView;
        public final TextView descriptionLabel = findView(R.id.feedback_user_input_text);
        public final TextView contactLabel = findView(R.id.feedback_contact_input_text);
        public final EditText descriptionInput = findView(R.id.feedback_user_input);
        public final EditText contactInput = findView(R.id.feedback_contact);
        public final @Nullable Button prevButton;
        public final @Nullable View prevDivision;
        public final TextView shotCardText;
        public final ScreenshotCard[] screenshotCards;
        public final Button submitButton = findView(R.id.feedback_submit);
        public final boolean requestImages;
        @ColorInt
        public final int textPrimaryColor;

        @SuppressLint("SetTextI18n")
        public FeedbackFormLayout(@NonNull NestedScrollView content, boolean needPrevButton, boolean needRequest) {
            super(content);
            this.scrollView = content;
            // Without a previous button both prevButton and prevDivision are null. hidePrevButton
            // relies on them being null together.
            this.prevButton = needPrevButton ? findView(R.id.feedback_prev) : null;
            this.prevDivision = needPrevButton ? findView(R.id.feedback_division) : null;
            this.shotCardText = findView(R.id.feedback_shot_card_text);
            this.requestImages = needRequest;
            screenshotCards = new ScreenshotCard[] {
                    new ScreenshotCard(findView(R.id.feedback_shot_card_1)),
                    new ScreenshotCard(findView(R.id.feedback_shot_card_2)),
                    new ScreenshotCard(findView(R.id.feedback_shot_card_3)),
                    new ScreenshotCard(findView(R.id.feedback_shot_card_4))
            };
            // -1 is the fallback when the theme does not define the attribute.
            textPrimaryColor = FeedbackImageUtils.getThemeColor(content.getContext(), R.attr.feedbackTextPrimaryColor);

            FeedbackInfo info = draft();
            descriptionInput.setText(info.description);
            contactInput.setText(info.contactEmail);
            // The asterisk marks the field as required. validate() enforces it by turning the
            // label red.
            descriptionLabel.setText(descriptionLabel.getText() + "*");
            contactLabel.setText(contactLabel.getText() + "*");
            if (needRequest) {
                shotCardText.setText(shotCardText.getText() + "*");
            }
        }

        private static FeedbackInfo draft() {
            FeedbackController controller = Objects.requireNonNull(FeedbackState.Holder.INSTANCE.getPage());
            return controller.submitter.feedbackInfo;
        }

        public void hidePrevButton() {
            if (prevButton == null) {
                return;
            }
            prevButton.setVisibility(View.GONE);
            prevDivision.setVisibility(View.GONE);
        }

        /**
         * Returns true only when the description and the contact are both non-empty, plus at least
         * one screenshot if requestImages is set. Each field's label is recoloured red or primary
         * as it is checked, so every missing field is shown at once and not just the first.
         */
        public boolean validate() {
            boolean hasEmpty = descriptionInput.getText().length() == 0;
            descriptionLabel.setTextColor(hasEmpty ? Color.RED : textPrimaryColor);
            boolean contactEmpty = contactInput.getText().length() == 0;
            hasEmpty |= contactEmpty;
            contactLabel.setTextColor(contactEmpty ? Color.RED : textPrimaryColor);
            if (requestImages) {
                boolean imagesEmpty = draft().screenshots.isEmpty();
                hasEmpty |= imagesEmpty;
                shotCardText.setTextColor(imagesEmpty ? Color.RED : textPrimaryColor);
            }
            return !hasEmpty;
        }
    }

    /**
     * The selection step: the scene list, the subtype list, and a footer whose two buttons switch
     * between them, each with its arrow.
     */
    public static final class FeedbackSelectLayout extends ViewFinder<NestedScrollView> {
        public final NestedScrollView page;
        public final LinearLayout sceneOptions = findView(R.id.feedback_scene);
        public final LinearLayout subtypeOptions = findView(R.id.feedback_subtype);
        public final View footer = (View) findView(R.id.feedback_scene_button).getParent();
        public final View sceneTitle = findView(R.id.feedback_scene_indicator);
        public final View subtypeTitle = findView(R.id.feedback_subtype_indicator);

        public FeedbackSelectLayout(NestedScrollView content) {
            super(content);
            this.page = content;
        }
    }

    /**
     * One screenshot slot. The card is either an "add" tile, where the root is clickable, or a
     * shown image, where only the remove icon is clickable.
     */
    public static final class ScreenshotCard {

        @NonNull
        public final ViewGroup root;
        @NonNull
        public final ImageView image;
        @NonNull
        public final ImageView removeButton;

        public ScreenshotCard(@NonNull ViewGroup root) {
            this.root = root;
            this.image = root.findViewById(R.id.feedback_shot_image);
            this.removeButton = root.findViewById(R.id.feedback_shot_close);
        }

        public void showPlaceholder() {
            root.setVisibility(View.VISIBLE);
            root.setClickable(true);
            removeButton.setClickable(false);
            removeButton.setVisibility(View.INVISIBLE);
            removeButton.setOnClickListener(null);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(R.drawable.feedback_add);
            ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(
                    FeedbackImageUtils.getThemeColor(image.getContext(), R.attr.feedbackPrimaryColor)));
        }

        public void showScreenshot(@Nullable Bitmap bitmap, @NonNull View.OnClickListener closeListener) {
            // A null or recycled bitmap leaves the card in its previous state. Drawing a recycled
            // bitmap would throw.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            root.setClickable(false);
            removeButton.setClickable(true);
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(closeListener);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tint set by showPlaceholder is cleared so the screenshot draws in its own colours.
            ImageViewCompat.setImageTintList(image, null);
            image.setImageBitmap(bitmap);
        }
    }
}
