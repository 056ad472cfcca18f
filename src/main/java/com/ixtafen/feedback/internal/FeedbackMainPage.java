package com.ixtafen.feedback.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.view.FeedbackIndicator;
import com.ixtafen.feedback.view.FinalLayout;

import java.util.Objects;

/**
 * Main feedback page, where the user picks a scene and subtype and then writes the text, contact
 * and screenshots. The selection and the submit form are two scroll views inside this page, each
 * wrapped by one of the nested classes.
 */
public class FeedbackMainPage extends RelativeLayout implements Page<FeedbackMainPage> {

    @NonNull
    @SuppressWarnings("unchecked")
    private <T extends View> T requireView(@IdRes int id) {
        // The unchecked cast is only checked at the use site. A view of the wrong type throws
        // ClassCastException where the result is assigned, not here.
        return Objects.requireNonNull((T) findViewById(id), "View is null");
    }

    private final MainPageController controller = new MainPageController(this);

    private TextView title;
    private FeedbackIndicator indicator;
    private SelectLayout selectLayout;
    private CustomSubmitLayout customSubmitLayout;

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
    public MainPageController getController() {
        return controller;
    }

    @LayoutRes
    public static int layoutId() {
        return R.layout.feedback_page_main;
    }

    @NonNull
    public CustomSubmitLayout getCustomSubmitLayout() {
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
        return layoutId();
    }

    @NonNull
    public SelectLayout getSelectLayout() {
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
        // The layout preview has no FeedbackInstance state, so only the title and indicator are
        // bound there.
        if (isInEditMode()) {
            return;
        }
        // The form is built before the controller check below. Its constructor calls
        // requireNonNull on the current controller, so inflating this page with no current
        // controller throws here.
        customSubmitLayout = new CustomSubmitLayout((NestedScrollView) requireView(R.id.feedback_custom_layout), true, false);
        selectLayout = new SelectLayout((NestedScrollView) requireView(R.id.feedback_select_layout));

        // With no current controller the page stays inert. No listeners are set and no subtype
        // items are built.
        DialogControllerForMain main = FeedbackInstance.getInst().currentController();
        controller.dialogController = main;
        if (main == null) {
            return;
        }
        controller.shared = main.shared;
        // The dialog controller passes an Object array keyed by this page's layout id. Slot 0 is
        // the reason, slot 1 is the autoNext flag and an optional slot 2 is a flag. A null reason
        // stops setup after the controller, shared state and reason are stored.
        Object[] data = (Object[]) main.getData(layoutId());
        if (data == null || (controller.reason = (FeedbackReason) data[0]) == null) {
            return;
        }
        controller.locales = controller.dialogController.locales;
        // Unboxing throws if slot 1 is null, so callers must always supply it.
        boolean autoNext = (Boolean) data[1];
        FeedbackContent feedbackContent = controller.shared.feedbackContent;
        // The chosen reason is copied into the shared content now. FeedbackShared.destroyForMain
        // reads reasonId and reasonFlag to decide whether the content is kept.
        feedbackContent.reasonId = controller.reason.id;
        feedbackContent.reasonFlag = controller.reason.flag;
        SelectLayout layout = controller.page.getSelectLayout();
        // Both containers are emptied before the items are rebuilt, so inflating the page again
        // does not duplicate the scene or subtype rows.
        layout.sceneLayout.removeAllViews();
        layout.subtypeLayout.removeAllViews();
        if (controller.reason != null) {
            controller.items.clear();
            LayoutInflater inflater = LayoutInflater.from(controller.page.getContext());
            for (FeedbackReason.Subtype subtype : controller.reason.subtypes) {
                // SubtypeItem is an inner class of the controller, so it is created through that
                // controller instance.
                controller.items.add(controller.new SubtypeItem(subtype, inflater));
            }
            layout.sceneButton.setOnClickListener(controller);
            layout.subtypeButton.setOnClickListener(controller);
            controller.page.getCustomSubmitLayout().submitButton.setOnClickListener(controller);
            controller.page.getCustomSubmitLayout().prevButton.setOnClickListener(controller);
            // All four snapshot cards share the controller as their click listener. The controller
            // has to tell them apart by view.
            for (SnapshotCard card : controller.page.getCustomSubmitLayout().shotCards) {
                card.parent.setOnClickListener(controller);
            }
            controller.refresh();
            // autoNext skips straight past the selection step. It runs only after refresh() has
            // built the state.
            if (autoNext) {
                controller.next();
            }
        }
        // a third flag hides the step indicator and the way back
        if (data.length > 2 && (Boolean) data[2]) {
            controller.page.getIndicator().setVisibility(View.GONE);
            controller.page.getCustomSubmitLayout().hidePrevButton();
        }
    }

    @Override
    @NonNull
    public FeedbackMainPage self() {
        return this;
    }

    @Override
    public void notifyRefresh() {

    }

    /**
     * Wraps the submit form: description, contact, four screenshot slots and the submit and
     * previous buttons. Typed text goes straight into the shared content and FeedbackInstance, so
     * it survives when the page is rebuilt.
     */
    public static final class CustomSubmitLayout extends FinalLayout<NestedScrollView> implements View.OnFocusChangeListener {

        public final TextView userInputText = (TextView) $(R.id.feedback_user_input_text);
        public final TextView contactInputText = (TextView) $(R.id.feedback_contact_input_text);
        public final EditText userInput = (EditText) $(R.id.feedback_user_input);
        public final EditText contactInput = (EditText) $(R.id.feedback_contact);
        public final @Nullable Button prevButton;
        public final @Nullable View prevDivision;
        public final TextView shotCardText;
        public final SnapshotCard[] shotCards;
        public final Button submitButton = (Button) $(R.id.feedback_submit);
        public final boolean requestImages;
        @ColorInt
        public final int textPrimaryColor;
        @ColorInt
        public final int textSecondaryColor;

        @SuppressLint("SetTextI18n")
        public CustomSubmitLayout(@NonNull NestedScrollView content, boolean needPrevButton, boolean needRequest) {
            super(content);
            // Without a previous button both prevButton and prevDivision are null. hidePrevButton
            // relies on them being null together.
            this.prevButton = needPrevButton ? (Button) $(R.id.feedback_prev) : null;
            this.prevDivision = needPrevButton ? $(R.id.feedback_division) : null;
            this.shotCardText = (TextView) $(R.id.feedback_shot_card_text);
            this.requestImages = needRequest;
            shotCards = new SnapshotCard[] {
                    new SnapshotCard((ViewGroup) $(R.id.feedback_shot_card_1)),
                    new SnapshotCard((ViewGroup) $(R.id.feedback_shot_card_2)),
                    new SnapshotCard((ViewGroup) $(R.id.feedback_shot_card_3)),
                    new SnapshotCard((ViewGroup) $(R.id.feedback_shot_card_4))
            };
            // -1 is the fallback passed when the theme does not define the attribute.
            textPrimaryColor = Helper.resolveAttributeColor(content.getContext(), R.attr.feedbackTextPrimaryColor, -1);
            textSecondaryColor = Helper.resolveAttributeColor(content.getContext(), R.attr.feedbackTextSecondaryColor, -1);

            FeedbackInstance inst = FeedbackInstance.getInst();
            DialogControllerForMain controller = Objects.requireNonNull((DialogControllerForMain) inst.currentController());
            userInput.setText(controller.shared.feedbackContent.userInput);
            contactInput.setText(inst.customFeedbackContact);
            userInput.setOnFocusChangeListener(this);
            contactInput.setOnFocusChangeListener(this);
            // The asterisk marks the field as required. check() enforces it by turning the label
            // red.
            userInputText.setText(userInputText.getText() + "*");
            contactInputText.setText(contactInputText.getText() + "*");
            if (needRequest) {
                shotCardText.setText(shotCardText.getText() + "*");
            }
            userInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    controller.shared.feedbackContent.userInput = str;
                    userInputText.setTextColor(str.isEmpty() ? Color.RED : textPrimaryColor);
                }
            });
            contactInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    inst.customFeedbackContact = str;
                    contactInputText.setTextColor(str.isEmpty() ? Color.RED : textPrimaryColor);
                }
            });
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
        public boolean check() {
            FeedbackInstance inst = FeedbackInstance.getInst();
            DialogControllerForMain controller = Objects.requireNonNull((DialogControllerForMain) inst.currentController());
            // Reads the stored values rather than the EditTexts. The text watchers keep the two in
            // step.
            boolean hasEmpty = TextUtils.isEmpty(controller.shared.feedbackContent.userInput);
            userInputText.setTextColor(hasEmpty ? Color.RED : textPrimaryColor);
            boolean contactEmpty = TextUtils.isEmpty(inst.customFeedbackContact);
            hasEmpty |= contactEmpty;
            contactInputText.setTextColor(contactEmpty ? Color.RED : textPrimaryColor);
            if (requestImages) {
                boolean imagesEmpty = controller.shared.feedbackContent.shotImages.isEmpty();
                hasEmpty |= imagesEmpty;
                shotCardText.setTextColor(imagesEmpty ? Color.RED : textPrimaryColor);
            }
            return !hasEmpty;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!(v instanceof EditText)) {
                return;
            }
            EditText editText = (EditText) v;
            editText.setTextColor(hasFocus ? textPrimaryColor : textSecondaryColor);
            if (editText == userInput) {
                userInputText.setTextColor(editText.getText().length() == 0 ? Color.RED : textPrimaryColor);
                return;
            }
            if (editText == contactInput) {
                contactInputText.setTextColor(editText.getText().length() == 0 ? Color.RED : textPrimaryColor);
            }
        }
    }

    public static final class SelectLayout extends FinalLayout<NestedScrollView> {
        public final LinearLayout sceneLayout = (LinearLayout) $(R.id.feedback_scene);
        public final LinearLayout subtypeLayout = (LinearLayout) $(R.id.feedback_subtype);
        public final View sceneButton = $(R.id.feedback_scene_button);
        public final View sceneIndicator = $(R.id.feedback_scene_indicator);
        public final View subtypeIndicator = $(R.id.feedback_subtype_indicator);
        public final View subtypeButton = $(R.id.feedback_subtype_button);

        public SelectLayout(NestedScrollView content) {
            super(content);
        }
    }

    /**
     * One screenshot slot. The card is either an "add" tile, where the parent is clickable, or a
     * shown image, where only the close icon is clickable.
     */
    public static final class SnapshotCard {

        @NonNull
        public final ViewGroup parent;
        @NonNull
        public final ImageView image;
        @NonNull
        public final ImageView close;

        public SnapshotCard(@NonNull ViewGroup parent) {
            this.parent = parent;
            this.image = parent.findViewById(R.id.feedback_shot_image);
            this.close = parent.findViewById(R.id.feedback_shot_close);
        }

        public void hide() {
            // INVISIBLE keeps the slot's space, so the card grid does not shift.
            parent.setVisibility(View.INVISIBLE);
            close.setOnClickListener(null);
        }

        public void showAddImage() {
            parent.setVisibility(View.VISIBLE);
            parent.setClickable(true);
            close.setClickable(false);
            close.setVisibility(View.INVISIBLE);
            close.setOnClickListener(null);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(R.drawable.feedback_add);
            ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(
                    Helper.resolveAttributeColor(image.getContext(), R.attr.feedbackPrimaryColor, -1)));
        }

        public void showImage(@Nullable Bitmap bitmap, @NonNull View.OnClickListener closeListener) {
            // A null or recycled bitmap leaves the card in its previous state. Drawing a recycled
            // bitmap would throw.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            parent.setClickable(false);
            close.setClickable(true);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(closeListener);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tint set by showAddImage is cleared so the screenshot draws in its own colours.
            ImageViewCompat.setImageTintList(image, null);
            image.setImageBitmap(bitmap);
        }
    }
}
