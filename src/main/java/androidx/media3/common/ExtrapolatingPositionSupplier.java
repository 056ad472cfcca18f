/*
 * Snapshots a position, a speed and a clock reading, and each get() projects them forward to the
 * current time.
 */
package androidx.media3.common;

public final class ExtrapolatingPositionSupplier implements SimpleBasePlayer.PositionSupplier {

  public final long positionMs;
  public final long realtimeMs;
  public final float speed;

  /**
   * Takes speed before realtimeMs, while extrapolatePosition takes realtimeMs before speed.
   */
  public ExtrapolatingPositionSupplier(long positionMs, float speed, long realtimeMs) {
    this.positionMs = positionMs;
    this.realtimeMs = realtimeMs;
    this.speed = speed;
  }

  @Override
  public final long get() {
    return PositionSuppliers.extrapolatePosition(positionMs, realtimeMs, speed);
  }
}
