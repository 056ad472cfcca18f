/*
 * Drives the category selection step and the custom description step of the feedback flow. Scene
 * buttons (SceneOption) and subtype buttons (SubtypeOption) write the chosen id and its terminal
 * flag into the FeedbackInfo held by feedbackData. Each tap then expands the subtype list, slides
 * to the description form, opens the in-app dialog or jumps to the finish page.
 * LayoutSwitchAnimator trades height between the scene list and the subtype list, and
 * currentAnimator lets only one of them run at a time. Screenshot cards are drawn from the shared
 * screenshots list and bitmap cache, and the click handlers read controller, feedbackData and
 * reasonTexts, so these must be assigned before any click arrives.
 */
package com.ixtafen.feedback.internal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.impl.sdk.ad.k_2;
import com.applovin.impl.ty;
import com.ixtafen.feedback.internal.FeedbackInfo.Screenshot;
import com.ixtafen.feedback.internal.FeedbackMainPage.FeedbackFormLayout;
import com.ixtafen.feedback.internal.FeedbackMainPage.FeedbackSelectLayout;
import com.ixtafen.feedback.internal.FeedbackMainPage.ScreenshotCard;
import com.ixtafen.feedback.internal.FeedbackReason.FeedbackScene;
import com.ixtafen.feedback.internal.FeedbackReason.FeedbackSubtype;
import com.ixtafen.feedback.view.CheckedButton;
import com.ixtafen.lib.sdk.R;

import app.feedback.FallbackImagePickCallback;
import app.feedback.FallbackTextClickListener;
import app.feedback.FeedbackController;
import app.feedback.FeedbackImageUtils;
import app.feedback.FeedbackSubmitter;
import app.feedback.SlideAnimations;
import feedback.InAppFeedbackDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** 处理选择页的按钮 */
public final class CustomSubmitController implements View.OnClickListener {

    /**
     * Source of the select layout, the form layout, the step indicator and the Context that every
     * method here reads; fixed at construction.
     */
    public final FeedbackMainPage mainPage;

    /**
     * Supplies settings.pickImage, showPage and host to the handlers; it is assigned from outside
     * after construction and stays null until then.
     */
    public FeedbackController controller;
    /**
     * Holds the FeedbackInfo being filled, the bitmap cache keyed by screenshot path and the
     * executor that onScreenshotLoaded queues work on.
     */
    public FeedbackSubmitter feedbackData;
    public FeedbackReason reasons;
    /**
     * Text table passed to findFirstValue together with each option's descriptions map to choose a
     * button label.
     */
    public ArrayList<String> reasonTexts;

    /**
     * Scene options; SceneOption.onClick unchecks every entry except the tapped one, and the
     * subtype button collapses only if an entry here is checked.
     */
    public final ArrayList<SceneOption> subtypeButtons = new ArrayList<>();

    /**
     * The height animation that is running, or null; switchSceneLayout cancels it before starting
     * another, and the animator's end and cancel callbacks set it back to null.
     */
    public LayoutSwitchAnimator currentAnimator;

    public CustomSubmitController(FeedbackMainPage mainPage) {
        this.mainPage = mainPage;
    }

    /**
     * Moves the indicator to state 2 and slides in the selection page with code 3 and the form's
     * scroll view with code 1; the feedback_prev branch of onClick sets state 1 and slides them
     * back.
     */
    public final void showCustomPage() {
        mainPage.getIndicator().setCurrentState(2);
        SlideAnimations.slideViewIn(mainPage.getSelectLayout().page, null, (short) 3);
        SlideAnimations.slideViewIn(mainPage.getCustomSubmitLayout().scrollView, null, (short) 1);
    }

    /**
     * The picker gets a callback built from this controller, the context, the target card and its
     * slot index, plus a context task as a second argument.
     */
    public final void pickScreenshot(ScreenshotCard card, int index) {
        Context context = mainPage.getContext();
        controller.settings.pickImage(context, new FallbackImagePickCallback(this, context, card, index), new androidx.profileinstaller.ContextTask(context, 1));
    }

    /**
     * Maps the screenshots list onto the cards in order: a card whose index is below the list size
     * shows that screenshot, the card whose index equals the size shows the add placeholder, and
     * later cards are hidden with their remove listener cleared. With 2 screenshots and 4 cards,
     * cards 0 and 1 show images, card 2 is the placeholder and card 3 is invisible; with an empty
     * list only card 0 shows, as a placeholder.
     */
    public final void refreshScreenshots() {
        ArrayList<Screenshot> screenshotsList = feedbackData.feedbackInfo.screenshots;
        ScreenshotCard[] screenshotCards = mainPage.getCustomSubmitLayout().screenshotCards;
        // Starts at -1 because it is incremented at the top of each pass, so inside the body it
        // equals the card's index.
        int i = -1;
        for (ScreenshotCard card : screenshotCards) {
            i++;
            final int size = screenshotsList.size();
            if (size > i) {
                String screenshotPath = screenshotsList.get(i).screenshotPath;
                // Cache lookup first; on a miss the scaled bitmap is loaded from the path and
                // cached only when the load returns non-null.
                Bitmap bitmap = feedbackData.bitmapCache.get(screenshotPath);
                if (bitmap == null) {
                    try {
                        bitmap = FeedbackImageUtils.loadScaledBitmap(mainPage.getContext(), screenshotPath);
                        if (bitmap != null) {
                            feedbackData.bitmapCache.put(screenshotPath, bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                card.showScreenshot(bitmap, new FallbackTextClickListener(this, screenshotPath));
            } else if (size == i) {
                card.showPlaceholder();
            } else {
                card.root.setVisibility(View.INVISIBLE);
                card.removeButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Replaces any cached bitmap for the path, queues a task with the card, bitmap, path and next
     * card on the executor, then appends a Screenshot for the path to the shared list.
     */
    public final void onScreenshotLoaded(final ScreenshotCard card, final Bitmap bitmap, final String screenshotPath, final int index, @Nullable File originalFile) {
        feedbackData.bitmapCache.remove(screenshotPath);
        feedbackData.bitmapCache.put(screenshotPath, bitmap);

        ScreenshotCard nextCard;
        // Slots run from 0 to 3, so only slots 0 to 2 have a following card; slot 3 passes null.
        if (index < 3) {
            nextCard = mainPage.getCustomSubmitLayout().screenshotCards[index + 1];
        } else {
            nextCard = null;
        }

        feedbackData.executors.execute(new ty(this, card, bitmap, screenshotPath, nextCard, 1));
        // 原始文件可以删除了
        if (originalFile != null) {
            originalFile.deleteOnExit();
        } else {
            originalFile = FeedbackImageUtils.getImageFile(card.image.getContext(), screenshotPath, false);
        }

        Screenshot screenshot = new FeedbackInfo.Screenshot(originalFile, screenshotPath);
        // The list keeps load order, and refreshScreenshots uses that order to assign screenshots
        // to cards.
        feedbackData.feedbackInfo.screenshots.add(screenshot);
    }

    /**
     * Removes only the first screenshot whose path matches and breaks at once, so the for-each
     * never steps past the changed list. The cards are then redrawn and later screenshots shift
     * down one slot. The cached bitmap for that path is left in place.
     */
    public final void removeScreenshot(String screenshotPath) {
        for (Screenshot screenshot : feedbackData.feedbackInfo.screenshots) {
            if (screenshot.screenshotPath.equals(screenshotPath)) {
                feedbackData.feedbackInfo.screenshots.remove(screenshot);
                break;
            }
        }
        refreshScreenshots();
    }

    /**
     * With toScene true the scene list grows and the subtype title shows; with false the subtype
     * list grows and the scene title shows. Cancelling the old animator runs its cancel callback,
     * which hides that animator's hideView and clears currentAnimator, before the new animator is
     * stored.
     */
    public final void switchSceneLayout(boolean toScene) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        FeedbackSelectLayout selectLayout = mainPage.getSelectLayout();
        currentAnimator = new LayoutSwitchAnimator(toScene);
        currentAnimator.start();

        // Makes the footer visible if it is still invisible when a switch begins.
        if (selectLayout.footer.getVisibility() == View.INVISIBLE) {
            selectLayout.footer.setVisibility(View.VISIBLE);
        }

        if (toScene) {
            selectLayout.sceneTitle.setVisibility(View.INVISIBLE);
            selectLayout.subtypeTitle.setVisibility(View.VISIBLE);
        } else {
            selectLayout.sceneTitle.setVisibility(View.VISIBLE);
            selectLayout.subtypeTitle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // The scene button acts only while the scene list is collapsed (GONE), so repeated taps
        // start no new animation.
        if (id == R.id.feedback_scene_button) {
            if (mainPage.getSelectLayout().sceneOptions.getVisibility() == View.GONE) {
                switchSceneLayout(true);
            }
        } else if (id == R.id.feedback_subtype_button) {
            // The subtype button collapses back to the subtype list only while the scene list is
            // showing and a scene option is checked.
            if (mainPage.getSelectLayout().sceneOptions.getVisibility() == View.VISIBLE) {
                for (final SceneOption option : subtypeButtons) {
                    if (option.button.checked) {
                        switchSceneLayout(false);
                    }
                }
            }
        } else if (id == R.id.feedback_submit) {
            FeedbackFormLayout layout = mainPage.getCustomSubmitLayout();
            String description = layout.descriptionInput.getText().toString();
            // validate() runs before the empty check, so it runs even when the description is
            // empty; an empty description shows a toast, and an invalid form returns without one.
            boolean valid = layout.validate();
            if (description.isEmpty()) {
                Toast.makeText(mainPage.getContext(), R.string.feedback_description_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!valid) return;

            String contact = layout.contactInput.getText().toString();
            // An empty contact is stored as null rather than as an empty string.
            feedbackData.feedbackInfo.contactEmail = contact.isEmpty() ? null : contact;
            feedbackData.feedbackInfo.description = description;
            controller.showPage(R.layout.feedback_page_finish, new k_2(controller, 1));
        } else if (id == R.id.feedback_prev) {
            // Going back sets the indicator to state 1 and slides the form out and the selection
            // page in.
            mainPage.getIndicator().setCurrentState(1);
            SlideAnimations.slideGroupIn(mainPage.getCustomSubmitLayout().scrollView, (short) 2);
            SlideAnimations.slideGroupIn(mainPage.getSelectLayout().page, (short) 1);
        } else if (id == R.id.feedback_shot_card_1) {
            pickScreenshot(mainPage.getCustomSubmitLayout().screenshotCards[0], 0);
        } else if (id == R.id.feedback_shot_card_2) {
            pickScreenshot(mainPage.getCustomSubmitLayout().screenshotCards[1], 1);
        } else if (id == R.id.feedback_shot_card_3) {
            pickScreenshot(mainPage.getCustomSubmitLayout().screenshotCards[2], 2);
        } else if (id == R.id.feedback_shot_card_4) {
            pickScreenshot(mainPage.getCustomSubmitLayout().screenshotCards[3], 3);
        }
    }

    /**
     * One button in the scene list. The constructor inflates the button into sceneOptions,
     * registers this option as its listener and sets its label from reasonTexts. It does not add
     * itself to subtypeButtons, and onClick unchecks only the options found in that list.
     */
    public final class SceneOption implements View.OnClickListener {

        public final CheckedButton button;
        public final FeedbackScene scene;
        /**
         * Kept so that onClick can inflate this scene's SubtypeOption buttons.
         */
        public final LayoutInflater inflater;

        public SceneOption(FeedbackScene scene, LayoutInflater inflater) {
            this.scene = scene;
            this.inflater = inflater;

            button = (CheckedButton) inflater.inflate(R.layout.feedback_check_button, mainPage.getSelectLayout().sceneOptions, false);
            mainPage.getSelectLayout().sceneOptions.addView(button);
            button.setOnClickListener(this);
            button.setText(FeedbackImageUtils.findFirstValue(reasonTexts, scene.descriptions));
        }

        @Override
        public final void onClick(View v) {
            // The checked state before the tap decides between rebuilding the subtype list and
            // switching to it.
            boolean checked = button.checked;
            button.setChecked(true);
            for (SceneOption option : subtypeButtons) {
                if (option != this) {
                    option.button.setChecked(false);
                }
            }
            feedbackData.feedbackInfo.selectedReason = scene.id;
            feedbackData.feedbackInfo.directSubmit = scene.terminal;
            // A terminal scene has no subtype step: its button is unchecked again and the
            // description form slides in.
            if (scene.terminal) {
                button.setChecked(false);
                showCustomPage();
            } else {
                LinearLayout sceneLayout = mainPage.getSelectLayout().subtypeOptions;

                // On the first tap of this scene the subtype buttons are rebuilt from scratch and
                // a follow-up task is posted to the list's message queue; a tap on an already
                // checked scene only switches to the subtype list.
                if (!checked) {
                    sceneLayout.removeAllViews();
                    for (FeedbackSubtype subtype : scene.subtypes) {
                        // The SubtypeOption constructor adds its own button to subtypeOptions, so
                        // the instance is not stored.
                        new SubtypeOption(scene, subtype, inflater);
                    }

                    sceneLayout.post(new androidx.core.widget.b_2(CustomSubmitController.this, 12));
                } else {
                    switchSceneLayout(false);
                }
            }
        }


    }

    /**
     * One button in the subtype list, added to subtypeOptions by its constructor. A click records
     * the subtype id and terminal flag, then routes to one of three places.
     */
    public final class SubtypeOption implements View.OnClickListener {

        public final FeedbackSubtype subtype;
        public final FeedbackScene scene;

        public SubtypeOption(FeedbackScene scene, FeedbackSubtype subtype, LayoutInflater inflater) {
            this.subtype = subtype;
            this.scene = scene;

            CheckedButton button = (CheckedButton) inflater.inflate(R.layout.feedback_check_button, mainPage.getSelectLayout().subtypeOptions, false);
            mainPage.getSelectLayout().subtypeOptions.addView(button);
            button.setOnClickListener(this);
            button.setText(FeedbackImageUtils.findFirstValue(reasonTexts, subtype.descriptions));
        }

        @Override
        public final void onClick(View v) {
            feedbackData.feedbackInfo.selectedReason = subtype.id;
            feedbackData.feedbackInfo.directSubmit = subtype.terminal;
            // One fixed subtype id hides the host and opens InAppFeedbackDialog in place of this
            // flow.
            if ("xd45kd8jfn661jqa".equals(subtype.id)) {
                controller.host.hide();
                new InAppFeedbackDialog(mainPage.getContext(), controller, feedbackData.listener).show();
            } else if (subtype.terminal || "i75prmjxx42t7mya".equals(scene.id)) {
                showCustomPage();
            } else {
                controller.showPage(R.layout.feedback_page_finish, new k_2(controller, 1));
            }
        }
    }

    /**
     * Animates a value from 0 to 1 over 200 ms, growing showView from 0 to its measured height
     * while hideView shrinks from its measured height to 0. On end or cancel, hideView is set GONE
     * and returned to WRAP_CONTENT so that its next measurement uses its content height.
     */
    public final class LayoutSwitchAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        public final LinearLayout showView, hideView;
        public final float showHeight, hideHeight;

        public LayoutSwitchAnimator(boolean showScene) {
            FeedbackSelectLayout layout = mainPage.getSelectLayout();
            showView = showScene ? layout.sceneOptions : layout.subtypeOptions;
            hideView = showScene ? layout.subtypeOptions : layout.sceneOptions;
            showView.setVisibility(View.VISIBLE);
            // Both lists are measured at the page width with unbounded height to get their full
            // content heights.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(layout.page.getWidth(), View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            showView.measure(widthMeasureSpec, heightMeasureSpec);
            showHeight = showView.getMeasuredHeight();

            hideView.measure(widthMeasureSpec, heightMeasureSpec);
            hideHeight = hideView.getMeasuredHeight();

            addUpdateListener(this);
            addListener(this);
            setDuration(200);
            setFloatValues(0f, 1f);
        }

        @Override
        public final void onAnimationStart(Animator animation) {

        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            // Clearing currentAnimator here lets switchSceneLayout start the next switch without
            // cancelling a finished animator.
            currentAnimator = null;
            hideView.setVisibility(View.GONE);
            ViewGroup.LayoutParams p = hideView.getLayoutParams();
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            hideView.setLayoutParams(p);
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
            // A cancelled switch ends in the same state as a finished one, so hideView is never
            // left half-collapsed and visible.
            currentAnimator = null;
            hideView.setVisibility(View.GONE);
            ViewGroup.LayoutParams p = hideView.getLayoutParams();
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            hideView.setLayoutParams(p);
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {

        }

        @Override
        public final void onAnimationUpdate(@NonNull ValueAnimator animation) {
            // The heights move in opposite directions: at value 0.25 with showHeight 400 and
            // hideHeight 200, showView is 100 px and hideView 150 px; the int cast truncates any
            // fraction.
            float value = (float) animation.getAnimatedValue();
            ViewGroup.LayoutParams p = showView.getLayoutParams();
            p.height = (int) (showHeight * value);
            showView.setLayoutParams(p);

            p = hideView.getLayoutParams();
            p.height = (int) (hideHeight * (1 - value));
            hideView.setLayoutParams(p);
        }

    }
}
