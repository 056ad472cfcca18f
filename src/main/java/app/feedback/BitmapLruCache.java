/*
 * Caches decoded bitmaps by file name. It uses the default insertion order, so eviction follows
 * the order of adding, not the order of use.
 */
package app.feedback;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

// 最多保留 4 张图片，超出时移除最早的
public final class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
    public final int maxSize = 4;

    @Override
    public final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
        return size() > maxSize;
    }

}
