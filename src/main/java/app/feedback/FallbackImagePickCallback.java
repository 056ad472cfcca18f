/*
 * Takes the Uri from an image picker and, unless the same image is already attached, queues a
 * FallbackImageLoadTask on the controller's executor. The name derived here is the key for the
 * duplicate check and also the cache key and file name the task uses.
 */
package app.feedback;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.ixtafen.feedback.internal.CustomSubmitController;
import com.ixtafen.feedback.internal.FeedbackInfo;
import com.ixtafen.feedback.internal.FeedbackMainPage;

import java.nio.charset.StandardCharsets;

public final class FallbackImagePickCallback implements ActivityResultCallback {
    public final CustomSubmitController controller;
    public final Context context;
    public final FeedbackMainPage.ScreenshotCard page;
    public final int position;

    public FallbackImagePickCallback(CustomSubmitController controller, Context context, FeedbackMainPage.ScreenshotCard page, int position) {
        this.controller = controller;
        this.context = context;
        this.page = page;
        this.position = position;
    }

    @Override
    public void onActivityResult(Object uriObj) {
        CustomSubmitController controller = this.controller;
        Context context = this.context;
        FeedbackMainPage.ScreenshotCard page = this.page;
        int i = this.position;
        Uri uri = (Uri) uriObj;
        // A null result, as when the picker closes without a choice, is ignored.
        if (uri != null) {
            // Hashing the Uri string's UTF-8 bytes gives a stable name: picking the same content
            // Uri twice gives the same name, so the second pick stops in the loop below.
            String hash = FeedbackImageUtils.md5Hex(uri.toString().getBytes(StandardCharsets.UTF_8));
            String screenshotPath = hash + ".png";
            // 同一图片已添加过则忽略
            for (FeedbackInfo.Screenshot screenshot : controller.feedbackData.feedbackInfo.screenshots) {
                if (screenshot.screenshotPath.equals(screenshotPath)) {
                    return;
                }
            }
            // Loading runs off the calling thread. page and position are passed unchanged to the
            // task's onScreenshotLoaded call.
            controller.feedbackData.executors.executor.execute(new FallbackImageLoadTask(controller, screenshotPath, context, page, i, uri));
        }
    }
}
