/*
 * Maps one input by mode: mode 0 casts it to Track and returns Mp4Extractor.b's result, while any
 * other mode builds a new DefaultAnalyticsCollector from it as a Clock.
 */
package androidx.media3.extractor.mp4;

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.Clock;

import functions.ObjectFunction;

public final class MapperFunction implements ObjectFunction {
  public final int mode;

  public MapperFunction(int mode) {
    this.mode = mode;
  }

  @Override
  public final Object apply(Object input) {
    switch (this.mode) {
      case 0: {
        return Mp4Extractor.b((Track) input);
      }
      default: {
        return new DefaultAnalyticsCollector((Clock) input);
      }
    }
  }
}
