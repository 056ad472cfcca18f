/*
 * Implements nine callback interfaces over one selector and two stored values, with each callback
 * casting first and second to its own types. Only invoke(Object) and get branch on the selector.
 * invoke handles 0 and 1 for this package's collector, 5 to 7 for the exoplayer2 collector, and 12
 * and 14 for the io.bidmachine collector, and sends everything else to an exception event. get
 * handles 9 and 10 and sends any other selector to the error forwarder. The remaining callbacks
 * always use first and second the same way.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

import com.applovin.mediation.adapters.GoogleMediationAdapter;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import io.bidmachine.AdRequest;
import io.bidmachine.ads.networks.gam_dynamic.InternalAd;
import io.bidmachine.media3.common.Metadata;
import io.bidmachine.media3.common.Tracks;
import io.bidmachine.utils.BMError;
import io.bidmachine.utils.lazy.LazyValue;

import java.io.File;
import java.util.Date;
import java.util.List;

import fetch.FileFetcher;
import transfer.Master;
import transfer.Transfer;

// Callback whose target, chosen by selector, is one of several listener and value kinds.
public final class MultiEventHandler implements ListenerSet.Event, OnUserEarnedRewardListener, FileFetcher.Callback,
        com.google.android.exoplayer2.util.ListenerSet.IterationFinishedEvent,
        com.google.android.exoplayer2.util.ListenerSet.Event, Continuation, LazyValue,
        io.bidmachine.media3.common.util.ListenerSet.Event,
        io.bidmachine.media3.common.util.ListenerSet.IterationFinishedEvent {
    /**
     * The values used by invoke and get overlap only through their defaults. For example, a 9 or
     * 10 passed to invoke is read as an exception event there.
     */
    public final int selector;
    public final Object first;
    public final Object second;

    public MultiEventHandler(int selector, Object first, Object second) {
        this.selector = selector;
        this.first = first;
        this.second = second;
    }

    @Override
    public void invoke(Object listener) {
        switch (this.selector) {
            case 0:
                DefaultAnalyticsCollector.a0((AnalyticsListener.EventTime) this.first, (String) this.second, (AnalyticsListener) listener);
                return;
            case 1:
                DefaultAnalyticsCollector.B((AnalyticsListener.EventTime) this.first, (Player.Commands) this.second, (AnalyticsListener) listener);
                return;
            case 5:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.l((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.first, (DecoderCounters) this.second, (com.google.android.exoplayer2.analytics.AnalyticsListener) listener);
                return;
            case 6:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.w((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) first, (MediaMetadata) second, (com.google.android.exoplayer2.analytics.AnalyticsListener) listener);
                return;
            case 7:
                List metadata = (List) this.second;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.s((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) first, metadata, (com.google.android.exoplayer2.analytics.AnalyticsListener) listener);
                return;
            case 12:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.h((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) first, (Tracks) second, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener);
                return;
            case 14:
                Metadata metadata2 = (Metadata) this.second;
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.q((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) first, metadata2, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener);
                return;
            // Selectors not listed above take this branch: 2 to 4, 8 to 11, 13, 15 and above, and
            // negatives. It needs second to be an Exception and first an io.bidmachine EventTime.
            default:
                Exception exception = (Exception) this.second;
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.Q((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) first, exception, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener);
                return;
        }
    }

	@Override
	public void invoke(Object listener, FlagSet set) {
		com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.h0((com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector) this.first, (com.google.android.exoplayer2.Player) this.second, (com.google.android.exoplayer2.analytics.AnalyticsListener) listener, set);
	}

	@Override
	public void invoke(Object listener, io.bidmachine.media3.common.FlagSet set) {
		io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.j0((io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector) this.first, (io.bidmachine.media3.common.Player) this.second, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener, set);
	}

    @Override
    public Object get() {
        // Selector 9 reads second as a LazyValue for AdRequest.g, and 10 reads it as an InternalAd
        // for AdProvider.provide. Any other value treats first as an AdEventBridge listener and
        // second as a BMError.
        int i = this.selector;
        if (i == 9) {
            return AdRequest.g((AdRequest) first, (LazyValue) second);
        } else if (i == 10) {
            return gamdynamic.AdProvider.provide((gamdynamic.AdProvider) first, (InternalAd) second);
        }
        return adevents.AdEventBridge.Listener.forwardError((adevents.AdEventBridge.Listener) first, (BMError) second);
    }

	@Override
	public void onFileReady(File file) {
		Transfer.Slave slave = (Transfer.Slave) this.first;
		Master master = (Master) this.second;
		// Both master and file are set on the slave before onComplete runs, so the completion
		// callback can read them. A null callback leaves the slave updated but runs nothing.
		slave.master = master;
		slave.file = file;
		Runnable runnable = slave.onComplete;
		if (runnable != null) {
			runnable.run();
		}
	}

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // The reward callback ignores the selector; first must be the adapter and second a String.
        GoogleMediationAdapter.a(
                (GoogleMediationAdapter) first, (String) second, rewardItem);
    }

    @Override
    public Object then(Task task) {
        // As a Task continuation, this returns whatever ConfigFetchHandler.c computes from the
        // finished task and the Date in second; first must be the handler.
        return ConfigFetchHandler.c(
                (ConfigFetchHandler) first, (Date) second, task);
    }
}
