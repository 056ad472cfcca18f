/*
 * Holds decoded bitmaps in an LRU cache whose size is counted in bytes, so maxSize is a byte
 * budget.
 */
package com.ixtafen.service.core;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {
  public BitmapLruCache(int maxSize) {
    super(maxSize);
  }

  @Override
  public final void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
    super.entryRemoved(evicted, key, oldValue, newValue);
  }

  @Override
  public final int sizeOf(String key, Bitmap bitmap) {
    // Null or recycled bitmaps weigh nothing, so they never push other entries out.
    if (bitmap == null || bitmap.isRecycled()) return 0;
    return bitmap.getByteCount();
  }
}
