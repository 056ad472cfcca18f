/*
 * Takes the Uri from the main page's image picker and, unless that image is already attached,
 * queues an ImageLoadTask on the controller's executor. The name derived here serves as the
 * duplicate key, the cache key and the saved file name.
 */
package app.feedback;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.ixtafen.feedback.internal.FeedbackInfo;
import com.ixtafen.feedback.internal.FeedbackMainClickHandler;
import com.ixtafen.feedback.internal.FeedbackMainPage;

import java.nio.charset.StandardCharsets;

public final class ImagePickCallback implements ActivityResultCallback {
    public final FeedbackMainClickHandler controller;
    public final Context context;
    public final FeedbackMainPage.ScreenshotCard page;
    public final int position;

    public ImagePickCallback(FeedbackMainClickHandler controller, Context context, FeedbackMainPage.ScreenshotCard page, int position) {
        this.controller = controller;
        this.context = context;
        this.page = page;
        this.position = position;
    }

    @Override
    public void onActivityResult(Object uriObj) {
        FeedbackMainClickHandler controller = this.controller;
        Context context = this.context;
        FeedbackMainPage.ScreenshotCard page = this.page;
        int i = this.position;
        Uri uri = (Uri) uriObj;
        // A null result, as when the picker closes without a choice, is ignored.
        if (uri != null) {
            // The name depends only on the Uri string, so picking the same content Uri twice gives
            // the same name and the loop below stops the second pick.
            String hash = FeedbackImageUtils.md5Hex(uri.toString().getBytes(StandardCharsets.UTF_8));
            String screenshotPath = hash + ".png";
            // 同一图片已添加过则忽略
            for (FeedbackInfo.Screenshot screenshot : controller.feedbackData.feedbackInfo.screenshots) {
                if (screenshot.screenshotPath.equals(screenshotPath)) {
                    return;
                }
            }
            // Loading runs off the calling thread, and page and position are passed on unchanged
            // to onScreenshotLoaded.
            controller.feedbackData.executors.executor.execute(new ImageLoadTask(controller, screenshotPath, context, page, i, uri));
        }
    }
}
