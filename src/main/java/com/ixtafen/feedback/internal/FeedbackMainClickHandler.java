/*
 * Runs the in-app feedback dialog, which starts with a hint view offering continue and close and
 * then shows a form with a description, a contact field, four screenshot cards and a submit
 * button. The constructor resolves every view through findView, which throws instead of returning
 * null, and registers this handler on the buttons, the cards and two underlined links. All data
 * lives in controller.submitter: its FeedbackInfo and bitmap cache are shared with the rest of the
 * feedback flow. Screenshot picking, loading, removal and redrawing follow the same steps as in
 * CustomSubmitController, with cards taken from the dialog's form.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.profileinstaller.ContextTask;

import com.ixtafen.feedback.internal.FeedbackInfo.Screenshot;
import com.ixtafen.feedback.internal.FeedbackMainPage.FeedbackFormLayout;
import com.ixtafen.feedback.internal.FeedbackMainPage.ScreenshotCard;
import com.ixtafen.feedback.view.FeedbackAnimView;
import com.ixtafen.lib.sdk.R;
import com.safedk.android.utils.Logger;

import app.feedback.FeedbackController;
import app.feedback.FeedbackImageUtils;
import app.feedback.FeedbackSubmitter;
import app.feedback.ImagePickCallback;
import app.feedback.TextClickListener;
import feedback.InAppFeedbackDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** 处理反馈主要区域的点击事件，管理控件数据 */
public final class FeedbackMainClickHandler implements View.OnClickListener {

    @NonNull
    public final InAppFeedbackDialog dialog;
    @NonNull
    public final FeedbackController controller;

    public final FeedbackFormLayout mainLayout;
    public final ScreenshotCard[] screenshotCards;

    @NonNull
    public final FeedbackSubmitter feedbackData;

    /**
     * Set to true when continue is tapped.
     */
    public boolean continued;

    public FeedbackMainClickHandler(@NonNull InAppFeedbackDialog dialog, @NonNull FeedbackController controller) {
        this.dialog = dialog;
        this.controller = controller;
        continued = false;
        // Sharing the controller's submitter means this dialog edits the same FeedbackInfo and
        // screenshots as the other feedback pages.
        feedbackData = controller.submitter;
        findView(R.id.feedback_continue).setOnClickListener(this);
        findView(R.id.feedback_close).setOnClickListener(this);
        findView(R.id.feedback_submit).setOnClickListener(this);

        // Created in slot order so that the array index matches the index that onClick passes to
        // pickScreenshot.
        screenshotCards = new ScreenshotCard[]{
                new ScreenshotCard((ViewGroup) findView(R.id.feedback_shot_card_1)),
                new ScreenshotCard((ViewGroup) findView(R.id.feedback_shot_card_2)),
                new ScreenshotCard((ViewGroup) findView(R.id.feedback_shot_card_3)),
                new ScreenshotCard((ViewGroup) findView(R.id.feedback_shot_card_4))
        };

        mainLayout = new FeedbackFormLayout((NestedScrollView) findView(R.id.feedback_in_app), false, true);

        for (ScreenshotCard card : screenshotCards) {
            card.root.setOnClickListener(this);
        }
        {
            TextView queryOrder = findView(R.id.feedback_query_order);
            // setFlags replaces every paint flag with underline alone, so anti-aliasing is turned
            // back on in the next line.
            queryOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            queryOrder.getPaint().setAntiAlias(true);
            queryOrder.setOnClickListener(this);
        }
        {
            TextView queryOrder = findView(R.id.feedback_query_order_2);
            queryOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            queryOrder.getPaint().setAntiAlias(true);
            queryOrder.setOnClickListener(this);
        }
    }

    @NonNull
    public final <T extends View> T findView(@IdRes int id) {
        View view = dialog.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this Dialog");
        }
        return (T) view;
    }

    /**
     * The picker gets a callback built from this handler, the context, the target card and its
     * slot index.
     */
    public final void pickScreenshot(ScreenshotCard card, int index) {
        Context context = mainLayout.scrollView.getContext();
        controller.settings.pickImage(context, new ImagePickCallback(this, context, card, index), new ContextTask(context, 1));
    }

    /**
     * A card whose index is below the list size shows that screenshot, the card at the size index
     * is the add placeholder, and later cards are hidden with their remove listener cleared. With
     * 3 screenshots, cards 0 to 2 show images and card 3 is the placeholder; with 4 there is no
     * placeholder.
     */
    public final void refreshScreenshots() {
        ArrayList<Screenshot> screenshotsList = feedbackData.feedbackInfo.screenshots;
        ScreenshotCard[] screenshotCards = mainLayout.screenshotCards;
        int i = -1;
        for (ScreenshotCard card : screenshotCards) {
            i++;
            final int size = screenshotsList.size();
            if (size > i) {
                String screenshotPath = screenshotsList.get(i).screenshotPath;
                Bitmap bitmap = feedbackData.bitmapCache.get(screenshotPath);
                if (bitmap == null) {
                    try {
                        bitmap = FeedbackImageUtils.loadScaledBitmap(mainLayout.scrollView.getContext(), screenshotPath);
                        if (bitmap != null) {
                            feedbackData.bitmapCache.put(screenshotPath, bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                card.showScreenshot(bitmap, new TextClickListener(this, screenshotPath, 0));
            } else if (size == i) {
                card.showPlaceholder();
            } else {
                card.root.setVisibility(View.INVISIBLE);
                card.removeButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Replaces the cached bitmap, queues a task with the card, bitmap, path and next card, and
     * records the Screenshot; slot 3 is last, so its next card is null.
     */
    public final void onScreenshotLoaded(final ScreenshotCard card, final Bitmap bitmap, final String screenshotPath, final int index, @Nullable File originalFile) {
        feedbackData.bitmapCache.remove(screenshotPath);
        feedbackData.bitmapCache.put(screenshotPath, bitmap);

        ScreenshotCard nextCard;
        if (index < 3) {
            nextCard = mainLayout.screenshotCards[index + 1];
        } else {
            nextCard = null;
        }

        feedbackData.executors.execute(new com.applovin.mediation.adapters.a_2(this, card, bitmap, screenshotPath, nextCard));
        // 原始文件可以删除了
        if (originalFile != null) {
            originalFile.deleteOnExit();
        } else {
            originalFile = FeedbackImageUtils.getImageFile(card.image.getContext(), screenshotPath, false);
        }

        Screenshot screenshot = new FeedbackInfo.Screenshot(originalFile, screenshotPath);
        feedbackData.feedbackInfo.screenshots.add(screenshot);
    }

    /**
     * Removes the first match, breaking before the for-each can advance over the changed list,
     * then redraws so that later screenshots move down one card.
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

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.feedback_continue) {
            controller.initial = false;
            continued = true;
            controller.host.dismiss();
            // Calling refreshScreenshots here makes screenshots already in the shared list appear
            // as soon as the form is shown.
            findView(R.id.feedback_in_app_hint).setVisibility(View.GONE);
            findView(R.id.feedback_in_app).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.feedback_title)).setText(R.string.feedback_in_app);
            refreshScreenshots();
        } else if (id == R.id.feedback_close) {
            // Closing dismisses this dialog and shows the host again, the reverse of the subtype
            // tap in CustomSubmitController that hid the host and opened this dialog.
            dialog.dismiss();
            controller.host.show();
        } else if (id == R.id.feedback_submit) {
            String description = mainLayout.descriptionInput.getText().toString();
            boolean valid = mainLayout.validate();
            // validate() has already run when the empty check comes; an empty description shows a
            // toast, and an invalid form returns without one.
            if (description.isEmpty()) {
                Toast.makeText(mainLayout.scrollView.getContext(), R.string.feedback_description_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!valid) {
                return;
            }
            String contact = mainLayout.contactInput.getText().toString();
            // Unlike CustomSubmitController, an empty contact is stored here as the empty string,
            // not as null.
            feedbackData.feedbackInfo.contactEmail = contact;
            feedbackData.feedbackInfo.description = description;

            Button button = mainLayout.scrollView.findViewById(R.id.feedback_submit);
            FeedbackAnimView animView = mainLayout.scrollView.findViewById(R.id.feedback_finish_anim);
            // The submit button, the finish animation view and a task built from the dialog are
            // handed to playSubmitAnimation.
            feedbackData.playSubmitAnimation(button, animView, new androidx.core.app.a_2(dialog, 12), true);
        } else if (id == R.id.feedback_shot_card_1) {
            pickScreenshot(screenshotCards[0], 0);
        } else if (id == R.id.feedback_shot_card_2) {
            pickScreenshot(screenshotCards[1], 1);
        } else if (id == R.id.feedback_shot_card_3) {
            pickScreenshot(screenshotCards[2], 2);
        } else if (id == R.id.feedback_shot_card_4) {
            pickScreenshot(screenshotCards[3], 3);
        } else if (id == R.id.feedback_query_order || id == R.id.feedback_query_order_2) {
            // Both order-help links open the same fixed web page through an ACTION_VIEW intent.
            String url = "https://support.google.com/googleplay/answer/2850369";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(v.getContext(), intent);
        }

    }


    /**
     * Logs the call, returns on a null intent, and otherwise starts the activity from the given
     * context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
