/*
 * Controls the main feedback dialog as a series of pages swapped inside one frame layout, and owns
 * the FeedbackShared state that the in-app controller also uses. The constructor registers itself
 * with the process-wide FeedbackInstance and reuses any unfinished feedback content. When no
 * reason list is cached, it starts loading one in the background. It then opens the start page, or
 * the main page when resumed content names a known reason. Loaded reasons are posted back through
 * the scheduler to refresh whatever page is current. switchToMainPage stores its arguments in a
 * map keyed by layout id, readable through getData.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.util.Consumer;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.Feedback;
import com.ixtafen.feedback.FeedbackDialog;
import com.ixtafen.feedback.FeedbackLifecycleFragment;
import com.ixtafen.feedback.view.FeedbackAnimView;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * @hide
 */
public final class DialogControllerForMain implements
        View.OnClickListener {
    /**
     * Starts true; the in-app controller sets it false when it takes over, changing what onDestroy
     * passes to destroyForMain.
     */
    public boolean clean = true;
    public final FeedbackShared shared;
    public final FeedbackLifecycleFragment fragment;

    private final FeedbackDialog dialog;
    private final FrameLayout pageLayout;
    private final boolean fillViewport;
    public final List<String> locales;

    /**
     * Volatile because onDestroy writes it on the UI thread while requestOnlineConfigures reads it
     * on the executor.
     */
    private volatile boolean destroyed;
    /**
     * Per-page arguments keyed by the page's layout id; a later switchToMainPage overwrites the
     * earlier entry.
     */
    private final Map<Integer, Object> data = new ArrayMap<>();

    private Page<?> currentPage = null;

    @NonNull
    private <T extends View> T requireView(@IdRes int id) {
        View view = dialog.findViewById(id);
        Objects.requireNonNull(view, "View is null");
        return (T) view;
    }

    public DialogControllerForMain(@NonNull final FeedbackDialog dialog,
                                   @NonNull String className, @NonNull String appId,
                                   @NonNull final String appName,
                                   @NonNull final FeedbackLifecycleFragment fragment,
                                   @NonNull Feedback.Settings settings,
                                   @Nullable Feedback.Listener listener, boolean fillViewport) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.fillViewport = fillViewport;
        locales = Helper.getLocales(dialog.getContext());
        pageLayout = requireView(R.id.feedback_page_parent);
        Context context = dialog.getContext();
        // 当前反馈内容处理
        FeedbackInstance inst = FeedbackInstance.getInst();
        // Cleanup and registration happen before the current content is read, so any content still
        // present afterwards is treated as resumable.
        inst.cleanUp(context);
        inst.setCurrentController(this);
        FeedbackContent feedbackContent = inst.currentContent();
        boolean hasLastContent = feedbackContent != null;
        if (feedbackContent == null) {
            feedbackContent = new FeedbackContent(context, appId, appName, className, null);
        }
        inst.setCurrentContent(feedbackContent);
        shared = new FeedbackShared(listener, settings, appId, feedbackContent);

        requireView(R.id.feedback_close).setOnClickListener(this);

        // 在线配置
        List<FeedbackReason> reasons = FeedbackInstance.getInst().getReasons();
        // Only an empty reason list triggers a load; any previous pending request is destroyed
        // before the new future is stored in requestSubmit.
        if (reasons.isEmpty()) {
            shared.destroyRequestSubmit();
            shared.requestSubmit = shared.scheduler.executor.submit(this::requestOnlineConfigures);
        }

        // Resuming needs earlier content, at least four reasons and a saved reason id; otherwise,
        // or when no reason id matches, the start page opens.
        if (hasLastContent && reasons.size() >= 4 && feedbackContent.reasonId != null) {
            boolean found = false;
            for (FeedbackReason reason : reasons) {
                if (feedbackContent.reasonId.equals(reason.id)) {
                    switchToMainPage(reasons.get(3), true, reason.expanded);
                    found = true;
                    break;
                }
            }
            if (!found) {
                switchToStartPage();
            }
        } else {
            // 默认显示开始页面
            switchToStartPage();
        }
    }

    /**
     * Replaces the contents of the shared reason list even after destruction, but only refreshes a
     * page that is still alive.
     */
    private void refreshOnlineConfigures(List<FeedbackReason> unreachableReasons) {
        List<FeedbackReason> reasons = FeedbackInstance.getInst().getReasons();
        reasons.clear();
        reasons.addAll(unreachableReasons);
        if (destroyed) {
            return;
        }
        if (currentPage == null) {
            return;
        }
        currentPage.notifyRefresh();
    }

    private void requestOnlineConfigures() {
        try {
            // destroyed is checked both before and after the network load, so a dialog torn down
            // during the load never gets a refresh posted.
            if (destroyed) {
                return;
            }
            List<FeedbackReason> unreachableReasons = FeedbackConfigLoader
                    .loadReasons(shared.client, shared.appId, "feedback.json");
            // Cleared only on success; an IOException is printed and leaves requestSubmit set.
            shared.requestSubmit = null;
            if (destroyed) {
                return;
            }
            shared.scheduler.post(() -> refreshOnlineConfigures(unreachableReasons));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        if (!(currentPage instanceof FeedbackFinishPage)) {
            return;
        }
        FeedbackFinishPage finishPage = (FeedbackFinishPage) currentPage;
        Button finishButton = finishPage.getFinishButton();
        FeedbackAnimView animView = finishPage.getAnimView();
        shared.submit(finishButton, animView, this::dismiss, false);
    }

    /**
     * Asking for the layout already shown does nothing. The callback runs before currentPage is
     * reassigned, so inside it currentPage is still the previous page.
     */
    private <T extends Page<? extends View>> void switchPage(@LayoutRes int layoutId,
                                                             @Nullable Consumer<T> callback) {
        Page<?> previousPage = currentPage;
        if (previousPage != null && previousPage.getLayoutId() == layoutId) {
            return;
        }
        Page<?> page = Helper.inflatePage(dialog.getLayoutInflater(), pageLayout, layoutId,
                layoutId == R.layout.feedback_page_start);
        if (callback != null) {
            callback.accept((T) page);
        }
        currentPage = page;
        Helper.switchAnim(previousPage, page, pageLayout);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getData(@LayoutRes int pageId) {
        return (T) data.get(pageId);
    }

    public void hide() {
        dialog.hide();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_close) {
            dismiss();
        } else if (id == R.id.feedback_finish_button) {
            // 提交反馈
            submit();
        }
    }

    public void onDestroy() {
        destroyed = true;
        shared.destroyForMain(clean);
    }

    public void show() {
        dialog.show();
    }

    /**
     * The finish page height follows the page being left: fillViewport fills the parent, a main
     * page's height is copied, and a start page of height 400 gives 540 (400 × 1.35).
     */
    public void switchToFinishedPage() {
        switchPage(FeedbackFinishPage.layoutId(), (FeedbackFinishPage page) -> {
            // Routing the finish button to this controller makes onClick call submit, which acts
            // only while the finish page is current.
            page.getFinishButton().setOnClickListener(this);
            if (fillViewport) {
                ViewGroup.LayoutParams params = page.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                page.setLayoutParams(params);
            } else if (currentPage instanceof FeedbackMainPage) {
                ViewGroup.LayoutParams params = page.getLayoutParams();
                params.height = ((FeedbackMainPage) currentPage).getHeight();
                page.setLayoutParams(params);
            } else if (currentPage instanceof FeedbackStartPage) {
                ViewGroup.LayoutParams params = page.getLayoutParams();
                params.height = (int) (((FeedbackStartPage) currentPage).getHeight() * 1.35F);
                page.setLayoutParams(params);
            }
        });
    }

    /**
     * reason, forInApp and expanded are stored as one Object array before the switch, so they are
     * already readable through getData when the page is inflated.
     */
    public void switchToMainPage(@NonNull FeedbackReason reason,
                                 boolean forInApp, boolean expanded) {
        // 放置数据并切换页面
        int pageId = FeedbackMainPage.layoutId();
        data.put(pageId, new Object[]{reason, forInApp, expanded});
        switchPage(pageId, null);
    }

    public void switchToStartPage() {
        switchPage(FeedbackStartPage.layoutId(), null);
    }
}
