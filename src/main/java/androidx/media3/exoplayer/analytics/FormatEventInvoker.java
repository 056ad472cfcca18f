/*
 * Holds three values for two unrelated uses. As a listener event, invoke passes an event time, a
 * Format and a DecoderReuseEvaluation to this package's collector for selector 0, or to the
 * exoplayer2 collector otherwise. As a LazyValue, get ignores the selector and returns
 * AdProvider.provideForUnit's result, reading the same three values as a provider, a NetworkAdUnit
 * and an InternalAd. An instance serves only one of these uses, since first cannot be both an
 * EventTime and an AdProvider.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderReuseEvaluation;

import io.bidmachine.NetworkAdUnit;
import io.bidmachine.ads.networks.gam_dynamic.InternalAd;
import io.bidmachine.utils.lazy.LazyValue;

public final class FormatEventInvoker implements ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event, LazyValue {
    public final int selector;
    public final Object first;
    public final Object second;
    public final Object third;

    public FormatEventInvoker(int selector, Object first, Object second, Object third) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void invoke(Object listener) {
        switch (selector) {
            case 0:
                DefaultAnalyticsCollector.e((AnalyticsListener.EventTime) this.first, (Format) this.second, (DecoderReuseEvaluation) third, (AnalyticsListener) listener);
                return;
            default:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.d((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) first, (com.google.android.exoplayer2.Format) second, (com.google.android.exoplayer2.decoder.DecoderReuseEvaluation) third, (com.google.android.exoplayer2.analytics.AnalyticsListener) listener);
        }
    }

    @Override
    public Object get() {
        return gamdynamic.AdProvider.provideForUnit((gamdynamic.AdProvider) first, (NetworkAdUnit) second, (InternalAd) third);
    }
}
