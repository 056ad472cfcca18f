/*
 * Runs the in-app feedback dialog. Its buttons, two underlined links and four screenshot cards all
 * report to one click handler. It lets the user pick images and submits the description, contact
 * and snapshots through the FeedbackShared state borrowed from the parent main-dialog controller.
 * Pressing continue hides the parent dialog, reveals the in-app form and redraws the cards from
 * the shared snapshot list, whose order decides which card shows which image. Picked images are
 * named by a hash of their URI, then loaded or copied on the shared executor, cached, and appended
 * to that list. The clean flag is swapped with the parent's on continue and handed to shared
 * teardown in onDestroy.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.FeedbackInAppDialog;
import com.ixtafen.feedback.view.FeedbackAnimView;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

/**
 * @hide
 */
public final class DialogControllerForInApp implements
        View.OnClickListener {
    /**
     * Becomes true only when continue is pressed, at the same moment the parent's flag is set
     * false, so exactly one controller's onDestroy passes true to destroyForMain.
     */
    private boolean clean = false;
    private final FeedbackShared shared;
    /**
     * Cards in layout order, so the index passed from onClick matches the card's position and the
     * snapshot index it represents.
     */
    private final FeedbackMainPage.SnapshotCard[] shotCards;
    private final FeedbackMainPage.CustomSubmitLayout submitLayout;
    private final FeedbackInAppDialog dialog;
    private final DialogControllerForMain parentController;

    /**
     * Throws instead of returning null, so a layout missing any expected id fails during
     * construction rather than at first click.
     */
    @NonNull
    private <T extends View> T requireView(@IdRes int id) {
        View view = dialog.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this Dialog");
        }
        return (T) view;
    }

    public DialogControllerForInApp(@NonNull final FeedbackInAppDialog dialog,
                                    @NonNull final DialogControllerForMain parentController) {
        this.dialog = dialog;
        this.parentController = parentController;
        this.shared = parentController.shared;
        requireView(R.id.feedback_continue).setOnClickListener(this);
        requireView(R.id.feedback_close).setOnClickListener(this);
        requireView(R.id.feedback_submit).setOnClickListener(this);
        shotCards = new FeedbackMainPage.SnapshotCard[]{
                new FeedbackMainPage.SnapshotCard(requireView(R.id.feedback_shot_card_1)),
                new FeedbackMainPage.SnapshotCard(requireView(R.id.feedback_shot_card_2)),
                new FeedbackMainPage.SnapshotCard(requireView(R.id.feedback_shot_card_3)),
                new FeedbackMainPage.SnapshotCard(requireView(R.id.feedback_shot_card_4))};
        {
            NestedScrollView root = requireView(R.id.feedback_in_app);
            submitLayout = new FeedbackMainPage.CustomSubmitLayout(root, false, true);
        }
        for (FeedbackMainPage.SnapshotCard shotCard : shotCards) {
            shotCard.parent.setOnClickListener(this);
        }
        {
            TextView tv = requireView(R.id.feedback_query_order);
            // setFlags replaces every paint flag with the underline flag alone, which is why
            // anti-aliasing has to be switched back on right after.
            tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv.getPaint().setAntiAlias(true);
            tv.setOnClickListener(this);
        }
        {
            TextView tv = requireView(R.id.feedback_query_order_2);
            tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv.getPaint().setAntiAlias(true);
            tv.setOnClickListener(this);
        }
    }

    private void loadBitmapFromIntent(FeedbackMainPage.SnapshotCard card, int index) {
        final Context context = submitLayout.root.getContext();
        // The first callback receives the picked URI, or null when nothing was picked; the second
        // shows a short toast when permission is denied.
        parentController.fragment.launchForImage(uri -> {
            if (uri == null) {
                return;
            }
            // Equal URIs always give the same name, so picking an image already in the snapshot
            // list is silently ignored by the loop below.
            String name = Helper.md5(uri.toString().getBytes(StandardCharsets.UTF_8)) + ".png";
            // 检查图片是否已经添加过
            for (FeedbackContent.SnapshotEntry entry : shared.feedbackContent.snapshots) {
                if (entry.name.equals(name)) {
                    return;
                }
            }
            // Disk and cache work runs on the shared executor; showSnapshotImage posts the actual
            // card update back through the scheduler.
            shared.scheduler.executor.execute(() -> {
                Bitmap bitmap = shared.cache.get(name);
                try {
                    // Reuse is tried first: the cache, then a file already stored under this name.
                    // A hit passes a null file, so the entry will point at the stored file.
                    if (bitmap == null) {
                        bitmap = Helper.loadFeedbackSnapshotImage(context, name);
                    }
                    if (bitmap != null) {
                        showSnapshotImage(card, bitmap, name, index, null);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached when nothing was reusable or the reuse step threw; the picked image is
                // then copied from the URI into a freshly created snapshot file.
                try {
                    File file = Helper.feedbackSnapshotImageFile(context, name, true);
                    bitmap = Helper.copyBitmapToCache(context, uri, file);
                    if (bitmap != null) {
                        showSnapshotImage(card, bitmap, name, index, file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        }, () -> Toast.makeText(context, R.string.feedback_permission_denied, Toast.LENGTH_SHORT)
                .show());
    }

    /**
     * Redraws every card from the snapshot list. With 2 snapshots, cards 0 and 1 show images, card
     * 2 (i equals size) shows the add button, and card 3 is hidden.
     */
    private void reloadSnapshotImage() {
        List<FeedbackContent.SnapshotEntry> snapshots = shared.feedbackContent.snapshots;
        FeedbackMainPage.SnapshotCard[] shotCards = submitLayout.shotCards;
        int i = -1;
        for (FeedbackMainPage.SnapshotCard card : shotCards) {
            int size = snapshots.size();
            if (size > ++i) {
                // 显示图片
                String imageName = snapshots.get(i).name;
                Bitmap bitmap = shared.cache.get(imageName);
                // On a cache miss the stored file is read and cached; if that fails, a null bitmap
                // is still passed to showImage.
                if (bitmap == null) {
                    try {
                        bitmap = Helper.loadFeedbackSnapshotImage(submitLayout.root.getContext(),
                                imageName);
                        if (bitmap != null) {
                            shared.cache.put(imageName, bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                card.showImage(bitmap, v -> snapshotCloseClick(imageName));
            } else if (size == i) {
                card.showAddImage();
            } else {
                card.hide();
            }
        }
    }

    /**
     * nextCard is null for the last card, so no add button appears after the fourth image.
     */
    private void showSnapshotCardImage(FeedbackMainPage.SnapshotCard card, Bitmap bitmap,
                                       String name, FeedbackMainPage.SnapshotCard nextCard) {
        card.showImage(bitmap, v -> snapshotCloseClick(name));
        if (nextCard != null) {
            nextCard.showAddImage();
        }
    }

    private void showSnapshotImage(FeedbackMainPage.SnapshotCard card, Bitmap bitmap,
                                   String name, int index, File file) {
        // 先加入缓存
        shared.cache.remove(name);
        shared.cache.put(name, bitmap);
        // Only indices 0 to 2 have a following card to turn into the add button.
        FeedbackMainPage.SnapshotCard nextCard = index < 3 ?
                submitLayout.shotCards[index + 1] : null;
        // UI层显示
        shared.scheduler.post(() -> showSnapshotCardImage(card, bitmap, name, nextCard));
        // 再保存下来
        if (file != null) {
            // A freshly copied file is marked for deletion when the JVM exits; otherwise the entry
            // refers to the already stored file for this name.
            file.deleteOnExit();
        } else {
            file = Helper.feedbackSnapshotImageFile(card.image.getContext(), name, false);
        }
        FeedbackContent.SnapshotEntry entry = new FeedbackContent.SnapshotEntry(name, file);
        // Appended on the executor thread after the UI update has been queued, so list order
        // follows completion order.
        shared.feedbackContent.snapshots.add(entry);
    }

    /**
     * Removes only the first entry with this name, then redraws so the remaining images move up
     * one card and the add button follows them.
     */
    private void snapshotCloseClick(String name) {
        Iterator<FeedbackContent.SnapshotEntry> iterator =
                shared.feedbackContent.snapshots.iterator();
        while (iterator.hasNext()) {
            FeedbackContent.SnapshotEntry entry = iterator.next();
            if (entry.name.equals(name)) {
                iterator.remove();
                break;
            }
        }
        reloadSnapshotImage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_continue) {
            // Handing the clean flag over first means the parent's teardown, triggered by its
            // dismissal, passes false while this dialog is still in use.
            parentController.clean = false;
            clean = true;
            parentController.dismiss();
            requireView(R.id.feedback_in_app_hint).setVisibility(View.GONE);
            requireView(R.id.feedback_in_app).setVisibility(View.VISIBLE);
            ((TextView) requireView(R.id.feedback_title)).setText(R.string.feedback_in_app);
            reloadSnapshotImage();
        } else if (id == R.id.feedback_close) {
            // Closing returns to the parent dialog rather than ending the feedback flow.
            dialog.dismiss();
            parentController.show();
        } else if (id == R.id.feedback_submit) {
            String text = submitLayout.userInput.getText().toString();
            // check runs before the empty test, but an empty description is reported by toast
            // first and stops submission even when check passes.
            boolean shouldSubmit = submitLayout.check();
            if (text.isEmpty()) {
                Toast.makeText(submitLayout.root.getContext(), R.string.feedback_description_empty,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (!shouldSubmit) {
                return;
            }
            String contact = submitLayout.contactInput.getText().toString();
            shared.feedbackContent.contact = contact;
            shared.feedbackContent.description = text;
            Button finishButton = submitLayout.root.findViewById(R.id.feedback_submit);
            FeedbackAnimView animView =
                    submitLayout.root.findViewById(R.id.feedback_finish_anim);
            // The description and contact are stored in the shared content before submission; the
            // final flag is true here and false on the main dialog's path.
            shared.submit(finishButton, animView, dialog::dismiss, true);
        } else if (id == R.id.feedback_shot_card_1) {
            loadBitmapFromIntent(shotCards[0], 0);
        } else if (id == R.id.feedback_shot_card_2) {
            loadBitmapFromIntent(shotCards[1], 1);
        } else if (id == R.id.feedback_shot_card_3) {
            loadBitmapFromIntent(shotCards[2], 2);
        } else if (id == R.id.feedback_shot_card_4) {
            loadBitmapFromIntent(shotCards[3], 3);
        } else if (id == R.id.feedback_query_order || id == R.id.feedback_query_order_2) {
            Uri uri = Uri.parse("https://support.google.com/googleplay/answer/2850369");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Goes through the static helper below, which does nothing for a null intent.
            startActivity(v.getContext(), intent);
        }
    }

    /**
     * Passes the clean flag, true only after continue was pressed, to the shared teardown.
     */
    public void onDestroy() {
        shared.destroyForMain(clean);
    }

    /**
     * Logs the call before the null check, then returns silently if the intent is null.
     */
    public static void startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
