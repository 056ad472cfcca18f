/*
 * Holds a kind and two untyped payloads and implements twelve callback interfaces. One instance
 * can therefore stand in for an analytics event, a track-info factory, a lazy value, a future
 * resolver, an async task or one of several ad callbacks. Each method reads c and d, casts them to
 * what its target needs and passes them along with its own arguments. Only get and invoke look at
 * the kind. Callers must choose payloads whose types match the method and kind that will be used,
 * because a mismatched non-null payload fails with ClassCastException only when the callback runs.
 */
package androidx.media3.exoplayer.analytics;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.privacysandbox.ads.adservices.java.internal.CoroutineAdapterKt;

import async.PendingResult;

import com.amazon.aps.ads.Aps;
import com.amazon.aps.shared.util.ApsAsyncUtil;
import com.chartboost.sdk.impl.g0_2;
import com.chartboost.sdk.impl.y1_2;
import com.chartboost.sdk.impl.yb_2;
import com.facebook.internal.z_2;
import com.elvovia.ad.AdLoader;
import com.elvovia.ad.internal.context.q_2;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import io.bidmachine.AdRequest;
import io.bidmachine.BidMachine;
import io.bidmachine.utils.lazy.LazyValue;

import selection.EventSelector;
import storage.EventStoreHolder;
import sync.ExecutionGuard;

import java.util.List;

public final class o0_2 implements ListenerSet.Event, CallbackToFutureAdapter.Resolver, ApsAsyncUtil.ApsReturnRunnable, yb_2.b_2, z_2.a_2, com.elvovia.ad.internal.context.n_2, ExecutionGuard.Callback, com.google.android.exoplayer2.util.ListenerSet.Event, DefaultTrackSelector.TrackInfo.Factory, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event, io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory {
    // b selects which callback this instance forwards to
    public final int b;
    /**
     * First payload: for example the EventStoreHolder in execute, the AdRequest or string in get,
     * or the EventTime in invoke.
     */
    public final Object c;
    /**
     * Second payload: for example the EventSelector, a LazyValue or List for get, or the event
     * value for invoke.
     */
    public final Object d;

    public o0_2(int kind, Object first, Object second) {
        this.b = kind;
        this.c = first;
        this.d = second;
    }

    @Override
    public final Object execute() {
        EventStoreHolder holder = (EventStoreHolder)this.c;
        EventSelector selector = (EventSelector)this.d;
        // Runs the selector against the holder's store field and returns that result as it is.
        return holder.store.select(selector);
    }

    @Override
    public final Object get() {
        switch(this.b) {
            // Kind 14 passes an AdRequest and a LazyValue to AdRequest.h; every other kind passes
            // a String and a List to BidMachine.d.
            case 14: {
                return AdRequest.h(((AdRequest)this.c), ((LazyValue)this.d));
            }
            default: {
                return BidMachine.d(((String)this.c), ((List)this.d));
            }
        }
    }

    @Override
    public final void a() {
        // Hands both payloads to g0_2.a without consulting the kind.
        g0_2.a(((g0_2)this.c), ((y1_2)this.d));
    }

    @Override
    public final void a(q_2 signals) {
        ((AdLoader)this.c).a(((AdLoader.CollectSignalCallback)this.d), signals);
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Passes the PendingResult in c, the untyped d and the completer to CoroutineAdapterKt.a,
        // and returns what that call returns.
        return CoroutineAdapterKt.a(((PendingResult)this.c), this.d, completer);
    }

    @Override
    public final List create(int index, TrackGroup group, int[] formatSupport) {
        // ExoPlayer 2 overload: here d is a String, unlike the BidMachine overload below, which
        // expects an int array.
        return DefaultTrackSelector.d(((DefaultTrackSelector.Parameters)this.c), ((String)this.d), index, group, formatSupport);
    }

    @Override
    public final List create(int index, io.bidmachine.media3.common.TrackGroup group, int[] formatSupport) {
        return io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector.b(((io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters)this.c), ((int[])this.d), index, group, formatSupport);
    }

    @Override
    public final void invoke(Object listener) {
        // Kinds 0 to 3 use the media3 collector, 10 to 12 the ExoPlayer 2 collector, and 16, 17
        // and every other value the BidMachine collector.
        switch(this.b) {
            case 0: {
                DefaultAnalyticsCollector.v(((AnalyticsListener.EventTime)this.c), ((Exception)this.d), ((AnalyticsListener)listener));
                return;
            }
            case 1: {
                DefaultAnalyticsCollector.s(((AnalyticsListener.EventTime)this.c), ((Tracks)this.d), ((AnalyticsListener)listener));
                return;
            }
            case 2: {
                DefaultAnalyticsCollector.b0(((AnalyticsListener.EventTime)this.c), ((CueGroup)this.d), ((AnalyticsListener)listener));
                return;
            }
            case 3: {
                DefaultAnalyticsCollector.G(((AnalyticsListener.EventTime)this.c), ((PlaybackException)this.d), ((AnalyticsListener)listener));
                return;
            }
            case 10: {
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.T(((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime)this.c), ((String)this.d), ((com.google.android.exoplayer2.analytics.AnalyticsListener)listener));
                return;
            }
            case 11: {
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.Q(((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime)this.c), ((Exception)this.d), ((com.google.android.exoplayer2.analytics.AnalyticsListener)listener));
                return;
            }
            case 12: {
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.C(((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime)this.c), ((MediaLoadData)this.d), ((com.google.android.exoplayer2.analytics.AnalyticsListener)listener));
                return;
            }
            case 16: {
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.t(((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime)this.c), ((io.bidmachine.media3.exoplayer.source.MediaLoadData)this.d), ((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)listener));
                return;
            }
            case 17: {
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.R(((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime)this.c), ((String)this.d), ((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)listener));
                return;
            }
            // Unlisted kinds, such as 4 or 13, fall here and require d to be a BidMachine
            // PlaybackException.
            default: {
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.h0(((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime)this.c), ((io.bidmachine.media3.common.PlaybackException)this.d), ((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)listener));
                return;
            }
        }
    }

    @Override
    public final Object run_2() {
        // The string in c and the Context in d are passed to Aps.c in reverse order, Context
        // first.
        String s = (String)this.c;
        return Aps.c(((Context)this.d), s);
    }
}
