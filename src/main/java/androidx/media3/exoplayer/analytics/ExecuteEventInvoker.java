/*
 * Bundles three captured values behind four callback interfaces, and each method casts them to the
 * types it needs. invoke uses the selector: 0 sends a load event to this package's collector, and
 * any other value sends a Format and DecoderReuseEvaluation event to the exoplayer2 collector.
 * a(Activity) and execute ignore the selector entirely. execute persists the record through the
 * scheduler's event store before scheduling work for the same EventSelector, so the record is
 * stored before any work is queued for it.
 */
package androidx.media3.exoplayer.analytics;

import android.app.Activity;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import com.applovin.impl.kb;
import com.applovin.impl.z_2;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

public final class ExecuteEventInvoker implements ListenerSet.Event, com.applovin.impl.r_2.b_2, sync.SyncGuard.CriticalWork, com.google.android.exoplayer2.util.ListenerSet.Event {
    /**
     * Read only by invoke; a(Activity) and execute do not consult it.
     */
    public final int selector;
    public final Object first;
    public final Object second;
    public final Object third;

    public ExecuteEventInvoker(int selector, Object first, Object second, Object third) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void invoke(Object listener) {
        switch (selector) {
            case 0:
                DefaultAnalyticsCollector.z((AnalyticsListener.EventTime) first, (LoadEventInfo) second, (MediaLoadData) third, (AnalyticsListener) listener);
                return;
            default:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.F((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) first, (Format) second, (DecoderReuseEvaluation) third, (com.google.android.exoplayer2.analytics.AnalyticsListener) listener);
        }
    }

	@Override
	public void a(Activity activity) {
		com.applovin.impl.b0_2.d((z_2) this.first, (kb) this.second, (com.applovin.impl.sdk.j_2) this.third, (MaxDebuggerAdUnitDetailActivity) activity);
	}

    @Override
    public Object execute() {
        scheduling.Scheduler scheduler = (scheduling.Scheduler) this.first;
        events.EventSelector selector = (events.EventSelector) this.second;
        events.EventRecord message = (events.EventRecord) this.third;
        scheduler.eventStore.persist(selector, message);
        scheduler.workScheduler.schedule(selector, 1);
        return null;
    }
}
