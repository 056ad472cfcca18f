/*
 * Drives the feedback dialog. It binds to the shared FeedbackState singleton, reuses or creates
 * the pending FeedbackInfo, and swaps pages inside the dialog's page container. Construction picks
 * the first page: the main page for a saved reason, or the start page. When the shared entry list
 * is empty, it also queues a background task through the submitter. showPage inflates a layout,
 * can configure it and hands the old and new pages to SlideAnimations, while showMainPage routes
 * its arguments through pendingArgs. The finish button starts submission through
 * FeedbackSubmitter.playSubmitAnimation.
 */
package app.feedback;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.w;
import androidx.collection.ArrayMap;
import androidx.core.widget.NestedScrollView;

import com.ixtafen.feedback.internal.FeedbackFinishPage;
import com.ixtafen.feedback.internal.FeedbackInfo;
import com.ixtafen.feedback.internal.FeedbackMainPage;
import com.ixtafen.feedback.internal.FeedbackReason;
import com.ixtafen.feedback.internal.FeedbackStartPage;
import com.ixtafen.lib.sdk.R;

import feedback.FeedbackDialog;
import feedback.FeedbackHelper;
import feedback.FeedbackLifecycleFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Future;

public final class FeedbackController implements View.OnClickListener {
    public final FeedbackDialog host;
    public final FrameLayout pageContainer;
    public final FeedbackLifecycleFragment settings;
    public final boolean debug;
    //提交器
    public final FeedbackSubmitter submitter;
    /**
     * Filled once at construction from FeedbackImageUtils.getLanguageCodes, using the dialog's
     * context.
     */
    public final ArrayList items;
    /**
     * Keyed by layout id. showMainPage stores an Object[] of reason, removeOnEmpty and showVersion
     * here under the main layout id.
     */
    public final ArrayMap pendingArgs = new ArrayMap();
    public boolean initial = true;
    /**
     * Null until the first showPage call. Its layout id is compared there, so asking for the page
     * already shown does nothing.
     */
    public ViewBinder<?> currentPage = null;
    /**
     * volatile, so a write made on one thread is visible to reads on other threads.
     */
    public volatile boolean destroyed;

    public FeedbackController(@NonNull FeedbackDialog host, @NonNull String appVersion, @NonNull String appId, @NonNull String appSecret, @NonNull FeedbackLifecycleFragment settings, @NonNull FeedbackHelper.FeedbackConfig config, @Nullable FeedbackHelper.FeedbackCallback callback, boolean debug) {
        this.host = host;
        this.settings = settings;
        this.debug = debug;
        this.items = FeedbackImageUtils.getLanguageCodes(host.getContext());
        View view = host.findViewById(R.id.feedback_page_parent);
        // requireNonNull turns a missing page parent into an immediate NullPointerException with
        // the message "View is null", instead of a failure later on.
        FrameLayout container = (FrameLayout) Objects.requireNonNull(view, "View is null");
        this.pageContainer = container;

        FeedbackState state = FeedbackState.Holder.INSTANCE;
        Context appCtx = host.getContext();

        // The image directory is wiped only for the first controller in the process, because the
        // initialized flag lives in the singleton. Later dialogs keep the screenshots saved
        // earlier.
        if (!state.initialized) {
            state.initialized = true;
            FeedbackState.deleteRecursively(FeedbackImageUtils.getFeedbackImageDir(appCtx));
        }
        // Held weakly so the singleton does not keep a dismissed dialog's controller alive.
        state.pageRef = new WeakReference<>(this);
        FeedbackInfo existingInfo = state.feedbackData;
        FeedbackInfo feedbackInfo = existingInfo;
        // An unfinished FeedbackInfo from an earlier dialog is reused, which is what allows its
        // selected reason to be restored below.
        if (feedbackInfo == null) {
            feedbackInfo = new FeedbackInfo(host.getContext(), appId, appSecret, appVersion);
        }
        state.feedbackData = feedbackInfo;

        this.submitter = new FeedbackSubmitter(callback, config, appId, feedbackInfo);

        View closeButton = host.findViewById(R.id.feedback_close);
        ((View) Objects.requireNonNull(closeButton, "View is null")).setOnClickListener(this);

        // With no reasons in the shared list, any earlier submitFuture is cancelled first, so only
        // one such task is tracked. The new future is kept so shutdown can cancel it.
        if (state.entries.isEmpty()) {
            FeedbackSubmitter submitter = this.submitter;
            Future<?> existing = submitter.submitFuture;
            if (existing != null) {
                submitter.submitFuture = null;
                existing.cancel(true);
            }
            TaskExecutor executors = this.submitter.executors;
            androidx.activity.f_2 task = new androidx.activity.f_2(this, 11);
            this.submitter.submitFuture = executors.executor.submit(task);
        }

        //恢复上次选择的原因
        if (existingInfo != null && state.entries.size() >= 4) {
            String selectedReason = feedbackInfo.selectedReason;
            if (selectedReason != null) {
                ArrayList<FeedbackReason> reasonList = state.entries;
                boolean matched = false;
                Iterator<FeedbackReason> iterator = reasonList.iterator();
                while (true) {
                    if (!iterator.hasNext()) break;
                    FeedbackReason reason = iterator.next();
                    if (selectedReason.equals(reason.id)) {
                        // The main page opens with the entry at index 3 whichever reason matched,
                        // which is why at least four entries are required. The matched reason
                        // supplies only the exclusive flag.
                        FeedbackReason destinationReason = reasonList.get(3);
                        boolean exclusive = reason.exclusive;
                        showMainPage(destinationReason, true, exclusive);
                        matched = true;
                        break;
                    }
                }
                // A saved reason id that is no longer in the list falls back to the start page.
                if (!matched) {
                    int startLayout = FeedbackStartPage.LAYOUT_ID;
                    showPage(R.layout.feedback_page_start, null);
                }
                return;
            }
        }

        // Default: show start page
        int startLayout = FeedbackStartPage.LAYOUT_ID;
        showPage(R.layout.feedback_page_start, null);
    }

    // Show a new page
    public void showPage(@LayoutRes int layoutId, @Nullable com.applovin.impl.sdk.ad.k_2 dataConfigurator) {
        ViewBinder<?> oldPage = currentPage;
        // Returning here means no duplicate view is added and no animation runs.
        if (oldPage != null && oldPage.getLayoutId() == layoutId) {
            return;
        }

        boolean isStartPage = (layoutId == R.layout.feedback_page_start);

        LayoutInflater inflater = host.getLayoutInflater();
        ViewGroup parent = pageContainer;

        // With attachToRoot false the inflated root itself is returned, and it must be a
        // ViewBinder or the cast throws ClassCastException.
        View newContentView = inflater.inflate(layoutId, parent, false);
        ViewBinder<?> newPage = (ViewBinder<?>) newContentView;

        // Only the start page in landscape is wrapped in a NestedScrollView. newPage still refers
        // to the inner view, not the scroll wrapper.
        if (isStartPage && newContentView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NestedScrollView scrollView = new NestedScrollView(inflater.getContext());
            scrollView.addView(newContentView);
            this.pageContainer.addView(scrollView);
        } else {
            this.pageContainer.addView(newContentView);
        }

        // The configurator runs after the view is added to the container.
        if (dataConfigurator != null) {
            dataConfigurator.accept(newPage);
        }
        currentPage = newPage;

        // 页面切换动画
        if (oldPage != null) {
            SlideAnimations.slideViewIn(oldPage.createView(), new androidx.core.content.res.a_2(9, pageContainer, oldPage), (short) 3);
            SlideAnimations.slideViewIn(newPage.createView(), null, (short) 1);
        }
    }

    public final void showMainPage(@NonNull FeedbackReason reason, boolean removeOnEmpty, boolean showVersion) {
        int mainLayout = FeedbackMainPage.LAYOUT_ID;
        // Arguments travel through pendingArgs, not through a configurator. If the main page is
        // already current, showPage returns early, but this entry is still overwritten.
        pendingArgs.put(R.layout.feedback_page_main, new Object[]{reason, removeOnEmpty, showVersion});
        showPage(R.layout.feedback_page_main, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close dismisses the dialog directly and leaves the submitter untouched.
        if (id == R.id.feedback_close) {
            host.dismiss();
        } else if (id == R.id.feedback_finish_button) {
            ViewBinder<?> page = currentPage;
            // The finish button acts only while the finish page is current, and retry is passed as
            // false.
            if (page instanceof FeedbackFinishPage) {
                FeedbackFinishPage finishPage = (FeedbackFinishPage) page;
                submitter.playSubmitAnimation(finishPage.getFinishButton(), finishPage.getAnimView(), new w(this, 11), false);
            }
        }
    }
}
