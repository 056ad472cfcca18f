/*
 * Packs an int kind and two untyped payloads into one object that many callback interfaces can
 * call. Each callback method casts c and d to the types its target expects. It then hands them,
 * with the callback's own argument, to a static helper or an instance method. invoke switches on
 * the kind to choose among the media3, ExoPlayer 2 and BidMachine analytics collectors, and a(i_2)
 * switches between two AdLoader callback types. The creator must pair each kind with payloads of
 * matching types, because a mismatched non-null payload throws ClassCastException only when the
 * callback fires.
 */
package androidx.media3.exoplayer.analytics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.media3.common.DeviceInfo;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.amazon.aps.ads.Aps;
import com.amazon.aps.ads.listeners.ApsInitializationListener;
import com.amazon.aps.ads.model.ApsInitConfig;
import com.amazon.aps.ads.model.ApsInitializationStatus;
import com.applovin.mediation.adapters.GoogleMediationAdapter;
import com.elvovia.ad.AdLoader;
import com.elvovia.ad.g_2;
import com.elvovia.ad.internal.context.i_2;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.eventstore.EventDatabase;
import io.bidmachine.media3.common.TrackSelectionParameters;
import logging.EventLog;
import selection.EventSelector;

import java.util.List;

public final class k_2 implements ListenerSet.Event, DefaultTrackSelector.TrackInfo.Factory, ApsInitializationListener, OnUserEarnedRewardListener, g_2, EventDatabase.EventDatabaseListener, com.google.android.exoplayer2.util.ListenerSet.Event, io.bidmachine.media3.common.util.ListenerSet.Event {
    // b selects which callback this instance forwards to
    public final int b;
    /**
     * First payload, used as the receiver or leading argument: for example the EventDatabase in
     * apply, the AdLoader in a, or the EventTime in invoke.
     */
    public final Object c;
    /**
     * Second payload, passed after c; its expected type depends on the method and the kind, for
     * example an EventSelector, an ad callback or an event value.
     */
    public final Object d;

    public k_2(int kind, Object first, Object second) {
        this.b = kind;
        this.c = first;
        this.d = second;
    }

    // Checks whether any event is stored for the selector's context
    @Override
    public final Object apply(Object object) {
        EventDatabase eventDatabase = (EventDatabase) this.c;
        EventSelector eventSelector = (EventSelector) this.d;
        SQLiteDatabase database = (SQLiteDatabase) object;
        EventLog log = EventDatabase.LOG;
        // A selector with no known context id cannot have stored events, so the null branch
        // answers false without running a query.
        Long contextId = EventDatabase.findContextId(database, eventSelector);
        Boolean hasEvents;
        if (contextId == null) {
            hasEvents = Boolean.FALSE;
        } else {
            // LIMIT 1 is enough because the query only tests whether a row exists; for example,
            // context id 42 is bound as the string "42".
            Cursor cursor = eventDatabase.getReadableDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
            try {
                // moveToNext is true only when at least one row came back, and the finally block
                // closes the cursor even if reading throws.
                hasEvents = cursor.moveToNext();
            } finally {
                cursor.close();
            }
        }
        return hasEvents;
    }

    @Override
    public final void a(i_2 context) {
        // Kind 6 selects the native-ad callback; every other kind treats d as a reward-ad
        // callback.
        if(this.b != 6) {
            ((AdLoader)this.c).a(((AdLoader.LoadRewardAdCallback)this.d), context);
            return;
        }
        ((AdLoader)this.c).a(((AdLoader.LoadNativeAdCallback)this.d), context);
    }

    @Override
    public final List create(int index, TrackGroup group, int[] formatSupport) {
        // Passes the Parameters in c and the int array in d, followed by the factory arguments, to
        // DefaultTrackSelector.d and returns its list directly.
        return DefaultTrackSelector.d(((DefaultTrackSelector.Parameters)this.c), ((int[])this.d), index, group, formatSupport);
    }

    @Override
    public final void invoke(Object listener) {
        // Kinds 0 to 2 go to the media3 collector, 9 to 11 to the ExoPlayer 2 collector, and 12,
        // 13 and all other values to the BidMachine collector, with the listener cast to the
        // matching AnalyticsListener type.
        switch(this.b) {
            case 0: {
                DefaultAnalyticsCollector.p0(((AnalyticsListener.EventTime)this.c), ((MediaLoadData)this.d), ((AnalyticsListener)listener));
                return;
            }
            case 1: {
                DefaultAnalyticsCollector.w(((AnalyticsListener.EventTime)this.c), ((DeviceInfo)this.d), ((AnalyticsListener)listener));
                return;
            }
            case 2: {
                DefaultAnalyticsCollector.U(((AnalyticsListener.EventTime)this.c), ((DecoderCounters)this.d), ((AnalyticsListener)listener));
                return;
            }
            case 9: {
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.m0(((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime)this.c), ((String)this.d), ((com.google.android.exoplayer2.analytics.AnalyticsListener)listener));
                return;
            }
            case 10: {
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.L(((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime)this.c), ((AudioAttributes)this.d), ((com.google.android.exoplayer2.analytics.AnalyticsListener)listener));
                return;
            }
            case 11: {
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.N(((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime)this.c), ((CueGroup)this.d), ((com.google.android.exoplayer2.analytics.AnalyticsListener)listener));
                return;
            }
            case 12: {
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.q0(((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime)this.c), ((io.bidmachine.media3.common.DeviceInfo)this.d), ((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)listener));
                return;
            }
            case 13: {
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.S(((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime)this.c), ((io.bidmachine.media3.common.AudioAttributes)this.d), ((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)listener));
                return;
            }
            // Any unlisted kind, such as 3 or 14, lands here, so d must then be a BidMachine
            // TrackSelectionParameters.
            default: {
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.e0(((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime)this.c), ((TrackSelectionParameters)this.d), ((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)listener));
                return;
            }
        }
    }

    @Override
    public final void onInitializationCompleted(ApsInitializationStatus apsInitializationStatus0) {
        // Forwards the init config in c, the listener in d and the reported status to Aps.a.
        Aps.a(((ApsInitConfig)this.c), ((ApsInitializationListener)this.d), apsInitializationStatus0);
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem0) {
        // Passes the adapter in c, the string in d and the earned RewardItem to
        // GoogleMediationAdapter.c.
        GoogleMediationAdapter.c(((GoogleMediationAdapter)this.c), ((String)this.d), rewardItem0);
    }
}
