/*
 * Converts one input object under a fixed selector: case 0 and every other value above 1 turn a
 * Bundleable into its bundle, each from its own package, while case 1 wraps a Clock in a new
 * DefaultAnalyticsCollector.
 */
package androidx.media3.common.util;

import androidx.media3.common.Bundleable;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/** Applies one of several merged functions, chosen by {@code b}. */
public final class b_2 implements t8.d_2 {
    public final int b;

    public b_2(int i) {
        this.b = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.b) {
            case 0:
                return ((Bundleable) obj).toBundle();
            case 1:
                return new DefaultAnalyticsCollector((Clock) obj);
            default:
                return ((io.bidmachine.media3.common.Bundleable) obj).toBundle();
        }
    }
}
