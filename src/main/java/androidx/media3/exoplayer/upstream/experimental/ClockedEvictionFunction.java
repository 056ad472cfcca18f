/*
 * Serves as either a sample eviction function or a listener event, and the constructor used
 * decides which; both interface methods cast the one shared timeSource field to the type their own
 * constructor stores.
 */
package androidx.media3.exoplayer.upstream.experimental;

import androidx.media3.common.util.Clock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

import java.util.Deque;

/** Holds either a {@link Clock} for sample eviction or an event time for an analytics event. */
public final class ClockedEvictionFunction
    implements SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction, ListenerSet.Event {

  public final long timeWindowMs;
  /**
   * A Clock or an AnalyticsListener.EventTime; calling the interface method meant for the other
   * constructor throws ClassCastException.
   */
  public final Object timeSource;

  public ClockedEvictionFunction(long timeWindowMs, Clock timeSource) {
    this.timeWindowMs = timeWindowMs;
    this.timeSource = timeSource;
  }

  public ClockedEvictionFunction(AnalyticsListener.EventTime timeSource, long timeWindowMs) {
    this.timeSource = timeSource;
    this.timeWindowMs = timeWindowMs;
  }

  @Override
  public boolean shouldEvictSample(Deque<SlidingWeightedAverageBandwidthStatistic.Sample> samples) {
    return SlidingWeightedAverageBandwidthStatistic.a(timeWindowMs, (Clock) timeSource, samples);
  }

  @Override
  public void invoke(Object o) {
    // The listener argument is cast to AnalyticsListener, so this event only fits a set holding
    // such listeners.
    DefaultAnalyticsCollector.e((AnalyticsListener.EventTime) timeSource, timeWindowMs, (AnalyticsListener) o);
  }
}
