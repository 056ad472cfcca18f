/*
 * Static helpers for a metadata entry that supply nothing: both getters return null and the
 * builder method leaves the builder unchanged.
 */
package androidx.media3.common;

import androidx.annotation.Nullable;

/** Helper for Metadata.Entry. */
public final class e_2 {

  @Nullable
  public static Format b(Metadata.Entry object) {
    return null;
  }

  public static void c(Metadata.Entry object, MediaMetadata.Builder builder) {}

  @Nullable
  public static byte[] a(Metadata.Entry object) {
    return null;
  }
}
