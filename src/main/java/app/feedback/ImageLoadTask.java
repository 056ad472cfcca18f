/*
 * Background job for the main screenshot picker that turns a picked image into a bitmap and
 * reports it to the FeedbackMainClickHandler. It prefers the cached bitmap, then an already saved
 * file of that name, and only then copies from the Uri into a new file. It calls
 * onScreenshotLoaded at most once, on the thread running this task.
 */
package app.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixtafen.feedback.internal.FeedbackMainClickHandler;
import com.ixtafen.feedback.internal.FeedbackMainPage;

import java.io.File;
import java.io.IOException;

public final class ImageLoadTask implements Runnable {
    public final FeedbackMainClickHandler controller;
    public final String fileName;
    public final Context context;
    public final FeedbackMainPage.ScreenshotCard page;
    public final int position;
    public final Uri uri;

    public ImageLoadTask(FeedbackMainClickHandler controller, String fileName, Context context, FeedbackMainPage.ScreenshotCard page, int position , Uri uri) {
        this.controller = controller;
        this.fileName = fileName;
        this.context = context;
        this.page = page;
        this.position = position;
        this.uri = uri;
    }

    @Override
    public void run() {
        FeedbackMainClickHandler controller = this.controller;
        String fileName = this.fileName;
        Context context = this.context;
        FeedbackMainPage.ScreenshotCard page = this.page;
        int i = this.position;
        Uri uri = this.uri;
        // The key is the hash-derived name made by ImagePickCallback, which is also the saved file
        // name.
        Bitmap bitmap = controller.feedbackData.bitmapCache.get(fileName);
        File file = null;
        try {
            //已有同文件则使用缓存
            if (bitmap == null) {
                bitmap = FeedbackImageUtils.loadScaledBitmap(context, fileName);
            }
            if (bitmap != null) {
                // A null file is passed because nothing new was written for a cached or already
                // saved image.
                controller.onScreenshotLoaded(page, bitmap, fileName, i , file);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            //从Uri读取并保存图片
             file = FeedbackImageUtils.getImageFile(context, fileName, true);
            bitmap = FeedbackImageUtils.saveScaledImage(context, uri, file);
            // A null result from saveScaledImage ends the task with no callback.
            if (bitmap != null) {
                controller.onScreenshotLoaded(page, bitmap, fileName, i, file);
            }
        } catch (IOException e) {
            // A failure while copying is only logged, and the controller gets no call.
            e.printStackTrace();
        }
    }
}
