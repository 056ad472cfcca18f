/*
 * Owns the submission side of a feedback session: the upload queue, the FeedbackInfo being filled
 * in, a TaskExecutor and a bitmap cache. playSubmitAnimation swaps the button for the animation
 * and runs a FeedbackSubmitTask on the executor. shutdown cancels the pending future and, when
 * asked, stops the executor and decides whether the shared FeedbackInfo is kept for the next
 * dialog.
 */
package app.feedback;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.feedback.internal.FeedbackInfo;
import com.ixtafen.feedback.view.FeedbackAnimView;

import feedback.FeedbackHelper;

import java.util.concurrent.Future;

public final class FeedbackSubmitter {
    //字段
    @NonNull
    public final HttpClientHolder uploadQueue = new HttpClientHolder();  //提交队列
    @NonNull
    public final FeedbackInfo feedbackInfo;
    @NonNull
    public final FeedbackHelper.FeedbackConfig listener;
    @NonNull
    public final String content;
    @Nullable
    public Future<?> submitFuture;
    public final TaskExecutor executors = new TaskExecutor(); //执行器实例
    public final BitmapLruCache bitmapCache = new BitmapLruCache();  //bitmap缓存

    //构造
    public FeedbackSubmitter(@Nullable FeedbackHelper.FeedbackCallback callback, @NonNull FeedbackHelper.FeedbackConfig listener, @NonNull String content, @NonNull FeedbackInfo feedbackInfo) {
        this.listener = listener;
        this.content = content;
        this.feedbackInfo = feedbackInfo;
        // extras is reset each time a submitter is built, even when the FeedbackInfo is reused
        // from an earlier dialog.
        feedbackInfo.extras = null;
    }

    //关闭清理
    public final void shutdown(boolean clearData) {
        Future<?> f = submitFuture;
        if (f != null) {
            submitFuture = null;
            f.cancel(true);
        }
        // With clearData false only the future is cancelled, and the executor and data stay as
        // they are.
        if (!clearData) return;
        TaskExecutor executor = this.executors;
        // shutdownNow attempts to interrupt running tasks and drops queued ones, so this
        // submitter's executor cannot take new work afterwards.
        if (!executor.executor.isShutdown()) {
            executor.executor.shutdownNow();
        }
        FeedbackInfo data = this.feedbackInfo;
        // Data is kept only when a reason is chosen, directSubmit is true, and there is a
        // description or at least one screenshot. For example, a chosen reason with directSubmit
        // false is discarded.
        if (data.selectedReason == null || !data.directSubmit || (data.description == null && data.screenshots.isEmpty())) {
            FeedbackState.Holder.INSTANCE.feedbackData = null;
        }
    }

    //播放提交动画
    public final void playSubmitAnimation(Button button, FeedbackAnimView animView, Runnable onSuccess, boolean retry) {
        //隐藏按钮，显示动画
        button.setVisibility(View.INVISIBLE);
        animView.setVisibility(View.VISIBLE);
        animView.play();
        //执行提交
        Context context = animView.getContext().getApplicationContext();
        // Read before the task is queued, so the check sees userId as it was at the click.
        boolean isMissingUserId = this.feedbackInfo.userId == null;

        TaskExecutor executors = this.executors;
        FeedbackSubmitTask task = new FeedbackSubmitTask(this, retry, context, animView, onSuccess, button);
        executors.executor.execute(task);

        // The shared reference is cleared right away, while the task still submits through this
        // submitter's own FeedbackInfo reference.
        if (isMissingUserId) {
            FeedbackState.Holder.INSTANCE.feedbackData = null;
        }
    }
}
