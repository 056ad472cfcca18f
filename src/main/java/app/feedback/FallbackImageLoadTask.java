/*
 * Background job that makes a bitmap for one picked image and hands it to the controller. It tries
 * the in-memory bitmap cache first, then an already saved file of the same name. Only if both give
 * nothing, or the read throws, does it copy the image from its Uri into a new file. Each
 * successful path makes one onScreenshotLoaded call, on the thread that runs this task.
 */
package app.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixtafen.feedback.internal.CustomSubmitController;
import com.ixtafen.feedback.internal.FeedbackMainPage;

import java.io.File;
import java.io.IOException;

public final class FallbackImageLoadTask implements Runnable {
    public final CustomSubmitController controller;
    public final String fileName;
    public final Context context;
    public final FeedbackMainPage.ScreenshotCard page;
    public final int position;
    public final Uri uri;

    public FallbackImageLoadTask(CustomSubmitController controller, String fileName, Context context, FeedbackMainPage.ScreenshotCard page, int position, Uri uri) {
        this.controller = controller;
        this.fileName = fileName;
        this.context = context;
        this.page = page;
        this.position = position;
        this.uri = uri;
    }

    @Override
    public void run() {
        CustomSubmitController controller = this.controller;
        String fileName = this.fileName;
        Context context = this.context;
        FeedbackMainPage.ScreenshotCard page = this.page;
        int i = this.position;
        Uri uri = this.uri;
        // The key is the hash-derived file name, so picking the same Uri again can skip decoding.
        Bitmap bitmap = controller.feedbackData.bitmapCache.get(fileName);
        File file = null;
        try {
            if (bitmap == null) {
                bitmap = FeedbackImageUtils.loadScaledBitmap(context, fileName);
            }

            if (bitmap != null) {
                // file is still null because the bitmap came from the cache or an existing file,
                // so nothing new was written.
                controller.onScreenshotLoaded(page, bitmap, fileName, i, file);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is reached when both lookups give null or the first stage throws. An IOException
        // above is only logged, so this copy still runs.
        try {
            file = FeedbackImageUtils.getImageFile(context, fileName, true);
            bitmap = FeedbackImageUtils.saveScaledImage(context, uri, file);
            // If decoding the copied image gives null, no callback is made.
            if (bitmap != null) {
                controller.onScreenshotLoaded(page, bitmap, fileName, i, file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
