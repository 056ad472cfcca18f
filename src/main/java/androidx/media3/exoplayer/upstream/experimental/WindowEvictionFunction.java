package androidx.media3.exoplayer.upstream.experimental;

import io.bidmachine.media3.common.SimpleBasePlayer;
import io.bidmachine.media3.common.h0_2;

import java.util.Deque;

/** Uses one long value both for a sample eviction check and as a position supplier. */
public final class WindowEvictionFunction
    implements SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction,
        SimpleBasePlayer.PositionSupplier {

  /**
   * One value serves both interfaces, so the same instance can be used as an eviction function or
   * as a position supplier.
   */
  public final long windowMs;

  public WindowEvictionFunction(long windowMs) {
    this.windowMs = windowMs;
  }

  @Override
  public boolean shouldEvictSample(Deque<SlidingWeightedAverageBandwidthStatistic.Sample> samples) {
    return SlidingWeightedAverageBandwidthStatistic.b(windowMs, samples);
  }

  @Override
  public long get() {
    // The result comes only from windowMs, so repeated calls with the same instance return
    // whatever h0_2.c gives for that value.
    return h0_2.c(windowMs);
  }
}
