/*
 * Shows a downloaded image file in an ImageView and caches decoded bitmaps in memory by file path.
 * Decoding runs on the calling thread, and only the view update is posted to the main thread.
 */
package com.ixtafen.service.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public final class ImageLoader2 {
  /**
   * One ninth of the heap limit; BitmapLruCache counts byte sizes, so this is a byte budget.
   */
  public static final int maxCacheSize = (int) Runtime.getRuntime().maxMemory() / 9;
  public static final ImageLoader2 instance = new ImageLoader2();
  public static final FileDownloader downloader = new FileDownloader();
  public static BitmapLruCache memoryCache;
  public static boolean stopped = false;

  public final Handler handler = new Handler(Looper.getMainLooper());

  public ImageLoader2() {
    if (memoryCache == null) {
      memoryCache = new BitmapLruCache(maxCacheSize);
    }
  }

  public final void loadImage(ImageView view, String path, String url) {
    Bitmap bitmap = memoryCache.get(path);
    if (bitmap == null || bitmap.isRecycled()) {
      bitmap = BitmapFactory.decodeFile(Uri.parse(path).getPath());
      if (bitmap != null && !bitmap.isRecycled()) {
        memoryCache.put(path, bitmap);
      } else {
        bitmap = null;
      }
    }
    // The view's tag must still equal the URL, so a view rebound to another URL in the meantime is
    // left alone. Clearing the tag stops a second load for the same URL from setting the view
    // again.
    if (bitmap != null && !bitmap.isRecycled() && url.equals(view.getTag())) {
      view.setTag(null);
      handler.post(new androidx.browser.trusted.e_2(14, bitmap, view));
    }
  }
}
