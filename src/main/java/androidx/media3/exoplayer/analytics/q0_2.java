/*
 * Adapts several callback interfaces to one holder of a kind code b and two captured objects c and
 * d, forwarding each call to a method elsewhere after casting them. Its one substantial piece is
 * apply(), which reads a batch of stored events from SQLite: it fills the batch first with the
 * selector as given, then with each other category in turn, and then attaches each event's
 * metadata rows. The expected type of c changes with the interface: an EventTime for
 * invoke(Object) but the collector itself for invoke(Object, FlagSet). Only get() and
 * invoke(Object) branch on b.
 */
package androidx.media3.exoplayer.analytics;

import android.database.sqlite.SQLiteDatabase;

import androidx.media3.common.FlagSet;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.source.MediaLoadData;

import categories.EventCategory;
import com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter;
import com.elvovia.ad.AdLoader;
import com.elvovia.ad.g_2;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.eventstore.EventDatabase;
import app.eventstore.EventRow;
import app.eventstore.PersistedEvent;
import events.EventSelector;
import events.MetadataBuilder;
import io.bidmachine.AdRequest;
import io.bidmachine.NetworkConfig;
import io.bidmachine.ads.networks.gam_dynamic.InternalAd;
import io.bidmachine.media3.common.VideoSize;
import io.bidmachine.protobuf.Waterfall;
import io.bidmachine.utils.lazy.LazyValue;
import sync.CallbackRegistry;
import uploader.EventStoreHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public final class q0_2
        implements ListenerSet.Event,
        ListenerSet.IterationFinishedEvent,
        OnUserEarnedRewardListener,
        g_2,
        CallbackRegistry.Callback,
        EventDatabase.EventDatabaseListener,
        com.google.android.exoplayer2.util.ListenerSet.Event,
        LazyValue,
        io.bidmachine.media3.common.util.ListenerSet.Event {

    // Selects which of the merged callbacks runs.
    public final int b;
    public final Object c;
    public final Object d;

    public q0_2(int kind, Object target, Object argument) {
        this.b = kind;
        this.c = target;
        this.d = argument;
    }

    @Override // app.eventstore.EventDatabase.EventDatabaseListener
    public final Object apply(Object obj) {
        EventDatabase eventDatabase = (EventDatabase) this.c;
        EventSelector eventSelector = (EventSelector) this.d;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        // The first pass uses the selector as given and may fill the whole batch at once; rows is
        // the list that later passes append to and that apply() returns.
        ArrayList rows = eventDatabase.queryEvents(database, eventSelector, eventDatabase.config.getLoadBatchSize());
        EventCategory[] values = EventCategory.values();
        int i = 0;
        // Tops the batch up from the other categories in the enum's declaration order, each query
        // limited to the room still left. Example: a batch size of 100 and 60 rows from the first
        // pass give a limit of 40 for the next category; if it returns 40, remaining becomes 0 and
        // the loop stops before querying any further category.
        for (int i2 = 0; i2 < values.length; i2++) {
            EventCategory eventCategory = values[i2];
            // Skips the selector's own category so its rows are not loaded a second time.
            if (eventCategory != eventSelector.getCategory()) {
                int remaining = eventDatabase.config.getLoadBatchSize() - rows.size();
                if (remaining <= 0) {
                    break;
                }
                rows.addAll(eventDatabase.queryEvents(database, eventSelector.withCategory(eventCategory), remaining));
            }
        }
        HashMap hashMap = new HashMap();
        // Builds one IN clause over all loaded ids so metadata for the whole batch comes back in a
        // single query; ids 4, 7 and 9 give event_id IN (4,7,9), and an empty batch gives event_id
        // IN ().
        StringBuilder sb = new StringBuilder("event_id IN (");
        while (i < rows.size()) {
            sb.append(((EventRow) rows.get(i)).getId());
            if (i < rows.size() - 1) {
                sb.append(',');
            }
            i++;
        }
        sb.append(')');
        // readCursor is handed hashMap through the u instance; the loop below reads that map as an
        // event id mapped to a set of MetadataRow entries.
        EventDatabase.readCursor(database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null), new u(hashMap, 6));
        // Replaces rows in place through the iterator so the batch keeps its order; rows with no
        // metadata stay as the original EventRow objects, the others become PersistedEvent copies
        // with the same id and selector and the metadata added to the event.
        ListIterator listIterator = rows.listIterator();
        while (listIterator.hasNext()) {
            EventRow eventRow = (EventRow) listIterator.next();
            if (hashMap.containsKey(eventRow.getId())) {
                MetadataBuilder.MetadataEntryBuilder builder = eventRow.getEvent().toBuilder();
                for (EventDatabase.MetadataRow metadataRow : (Set<EventDatabase.MetadataRow>) hashMap.get(eventRow.getId())) {
                    builder.addMetadata(metadataRow.name, metadataRow.value);
                }
                listIterator.set(new PersistedEvent(eventRow.getId(), eventRow.getSelector(), builder.build()));
            }
        }
        return rows;
    }

    @Override // sync.CallbackRegistry.Callback
    public Object execute() {
        EventStoreHolder eventStoreHolder = (EventStoreHolder) this.c;
        Iterable iterable = (Iterable) this.d;
        // Passes the events to the store's confirmEvents; this callback yields no value, so null
        // is returned.
        eventStoreHolder.eventStore.confirmEvents(iterable);
        return null;
    }

    @Override // com.elvovia.ad.g_2
    public final void a(com.elvovia.ad.internal.context.i_2 adContext) {
        ((AdLoader) this.c).a((AdLoader.LoadBannerAdCallback) this.d, adContext);
    }

    @Override
    public Object get() {
        // Kind 11 calls AdRequest.i with a NetworkConfig and a String, kind 12 calls InternalAd.e
        // with an estimated price, and any other kind calls a_2.f with c cast to a_2 and d to a
        // String.
        switch (b) {
            case 11:
                return AdRequest.i((NetworkConfig) this.c, (String) this.d);
            case 12:
                return InternalAd.e((InternalAd) this.c, (Waterfall.Result.EstimatedPrice) this.d);
            default:
                return io.bidmachine.ads.networks.gam_dynamic.a_2.f((io.bidmachine.ads.networks.gam_dynamic.a_2) this.c, (String) this.d);
        }
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Kind 0 targets the androidx media3 collector, 6 to 10 the exoplayer2 collector and 14 to
        // 17 the bidmachine media3 collector; every unlisted kind, such as 1 to 5 or 11 to 13,
        // reaches default despite its position and needs d to be an Exception.
        switch (this.b) {
            case 0:
                DefaultAnalyticsCollector.F((AnalyticsListener.EventTime) this.c, (MediaLoadData) this.d, (AnalyticsListener) obj);
                break;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.A((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (Exception) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
            case 6:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.D((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (Metadata) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 7:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.Z((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (Tracks) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 8:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.S((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (Player.Commands) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 9:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.a0((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (DecoderCounters) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 10:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.o0((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (Exception) this.d, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                break;
            case 14:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.Z((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (List) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
            case 15:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.s((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (VideoSize) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
            case 16:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.d0((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (String) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
            case 17:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.n((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (io.bidmachine.media3.common.Player.Commands) this.d, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                break;
        }
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        // Unlike invoke(Object), c here must be the DefaultAnalyticsCollector itself and d the
        // player; the FlagSet from the listener set is passed through unchanged and b is ignored.
        DefaultAnalyticsCollector.Y((DefaultAnalyticsCollector) this.c, (androidx.media3.common.Player) this.d, (AnalyticsListener) obj, flagSet);
    }

    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // Forwards the earned reward with the adapter in c and the String in d.
        GoogleAdManagerMediationAdapter.a((GoogleAdManagerMediationAdapter) this.c, (String) this.d, rewardItem);
    }
}
