package androidx.media3.common.util;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaMetadata;

import w8.l_2;

/** Loads bitmap from the given Metadata. */
public final class a_2 {

  /**
   * Sends a request to load the artwork bitmap from the given {@link MediaMetadata}, returns a
   * future for the bitmap result if possible, null otherwise.
   *
   * <p>If both artworkData and artworkUri of the metadata exist, will use artworkData by default.
   */
  @Nullable
  public static l_2 a(
      BitmapLoader bitmapLoader, MediaMetadata metadata) {
    // artworkData is checked first, so when both fields are set the embedded bytes are decoded and
    // artworkUri is never loaded.
    byte[] data = metadata.artworkData;
    if (data != null) {
      return bitmapLoader.decodeBitmap(data);
    }
    Uri uri = metadata.artworkUri;
    if (uri != null) {
      return bitmapLoader.loadBitmap(uri);
    }
    // Null means the metadata has neither artwork bytes nor a URI, so callers must handle the null
    // instead of waiting on a future.
    return null;
  }
}
