/*
 * Builds PositionSuppliers that either return a constant or project a starting position forward by
 * elapsed realtime and speed.
 */
package androidx.media3.common;

import android.os.SystemClock;

public final class PositionSuppliers {
  static {
    // Reads PositionSupplier.ZERO so that the interface is initialized with this class.
    SimpleBasePlayer.PositionSupplier supplier = SimpleBasePlayer.PositionSupplier.ZERO;
  }

  public static SimpleBasePlayer.PositionSupplier fixedPositionSupplier(long positionMs) {
    return () -> positionMs;
  }

  public static SimpleBasePlayer.PositionSupplier extrapolatingPositionSupplier(long positionMs, float speed) {
    long realtimeMs = SystemClock.elapsedRealtime();
    return new ExtrapolatingPositionSupplier(positionMs, speed, realtimeMs);
  }

  /**
   * Scales the elapsed milliseconds by speed and truncates toward zero. For example, a 1000 ms
   * start at speed 1.5 with 400 ms elapsed gives 1000 + 600 = 1600.
   */
  public static long extrapolatePosition(long positionMs, long realtimeMs, float speed) {
    return positionMs + ((long) ((((float) (SystemClock.elapsedRealtime() - realtimeMs)) * speed)));
  }
}
