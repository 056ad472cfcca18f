/*
 * Bundles three captured objects into one callback that serves several interfaces: an ad-result
 * callback, a list callback, a lazy value, listener events and a database function. Each method
 * casts c, d and f to the types its target expects and forwards them along with the call's own
 * argument. Only invoke and apply branch on b. The other methods ignore it, so the creator must
 * capture objects in the order the chosen method expects. The largest branch, apply with type 3,
 * writes one event inside the database function it receives: a size check, a context lookup or
 * insert, the event row, optional payload chunks, then metadata rows.
 */
package androidx.media3.exoplayer.analytics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import com.applovin.impl.cc_2;
import com.applovin.impl.dc_2;
import com.applovin.impl.kb;

import io.bidmachine.NetworkAdUnit;
import io.bidmachine.ads.networks.gam_dynamic.InternalAd;
import io.bidmachine.utils.lazy.LazyValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import admanager.AdManagerLoader;
import encoding.Encoding;
import metrics.DroppedEvents;
import app.eventstore.DatabaseTask;
import app.eventstore.EventDatabase;
import priority.PriorityMapping;
import transport.EventRecord;
import transport.TransportContext;

/** Callback bound to three captured values; {@code b} selects which target is called. */
public final class i0_2 implements ListenerSet.Event, dc_2.a_2, com.elvovia.ad.internal.ad_check.c_2, EventDatabase.EventDatabaseListener, com.google.android.exoplayer2.util.ListenerSet.Event, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event {
    /**
     * Type code set by the creator and read only by invoke and apply. Any value that matches no
     * case falls to that method's default branch.
     */
    public final int b;
    public final Object c;
    public final Object d;
    public final Object f;

    public i0_2(int type, Object first, Object second, Object third) {
        b = type;
        c = first;
        d = second;
        f = third;
    }

    @Override
    public final void a(kb source, cc_2 result) {
        // c, d and f must have exactly the cast types, or the call throws before the helper runs.
        com.applovin.impl.c0_2.c((com.applovin.impl.c0_2) this.c, (List) this.d, (com.applovin.impl.sdk.j_2) this.f, source, result);
    }

    @Override
    public final void a(List list) {
        ((com.elvovia.ad.internal.adselector.a_2) this.c).a((com.elvovia.ad.internal.context.j_2) this.d, (com.elvovia.ad.internal.adselector.c_2) this.f, list);
    }

    @Override // io.bidmachine.utils.lazy.LazyValue
    public final Object get() {
        // Each call runs the resolver again; this object keeps no cached result.
        return AdManagerLoader.resolveNetworkAd((AdManagerLoader) this.c, (NetworkAdUnit) this.d, (InternalAd) this.f);
    }

    @Override
    public final void invoke(Object obj) {
        // Type 0 goes to the media3 collector and 5 to the ExoPlayer 2 collector. Every other code
        // goes to the third collector package, whose casts need the captured objects to come from
        // that package.
        switch (b) {
            case 0:
                DefaultAnalyticsCollector.k0((AnalyticsListener.EventTime) this.c, (LoadEventInfo) this.d, (MediaLoadData) this.f, (AnalyticsListener) obj);
                return;
            case 5:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.I((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c, (com.google.android.exoplayer2.source.LoadEventInfo) this.d, (com.google.android.exoplayer2.source.MediaLoadData) this.f, (com.google.android.exoplayer2.analytics.AnalyticsListener) obj);
                return;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.o((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.c, (io.bidmachine.media3.exoplayer.source.LoadEventInfo) this.d, (io.bidmachine.media3.exoplayer.source.MediaLoadData) this.f, (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) obj);
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        switch (b) {
            case 3:
                EventDatabase eventDatabase = (EventDatabase) this.c;
                EventRecord event = (EventRecord) this.d;
                TransportContext transportContext = (TransportContext) this.f;
                SQLiteDatabase database = (SQLiteDatabase) obj;
                Encoding encoding = EventDatabase.encoding;
                // Storage in use is page size times page count. For example, 4096-byte pages times
                // 2560 pages is 10,485,760 bytes, so with a 10,485,760-byte limit the event is
                // dropped because the test is >=.
                long pageCount = eventDatabase.getPageCount();
                // -1 is returned in place of a row id to tell the caller the event was not stored.
                // The drop is also recorded with reason CACHE_FULL under the event's transport
                // name.
                Long dropped = -1L;
                // The event is dropped once the store has reached its size limit.
                if (eventDatabase.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount >= eventDatabase.config.getMaxStorageSize()) {
                    eventDatabase.recordEventDropped(1L, DroppedEvents.Reason.CACHE_FULL, event.getTransportName());
                    return dropped;
                }
                // Reuses the context row when one matches. Otherwise it inserts a new row with
                // next_request_ms set to 0 and uses the id that insert returns.
                Long existingContextId = EventDatabase.findTransportContextId(database, transportContext);
                long contextId;
                if (existingContextId != null) {
                    contextId = existingContextId;
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("backend_name", transportContext.getBackendName());
                    contentValues.put("priority", Integer.valueOf(PriorityMapping.toValue(transportContext.getPriority())));
                    contentValues.put("next_request_ms", 0);
                    if (transportContext.getExtras() != null) {
                        // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
                        // The extras column is left unset when the context has no extras.
                        contentValues.put("extras", Base64.encodeToString(transportContext.getExtras(), 0));
                    }
                    contextId = database.insert("transport_contexts", null, contentValues);
                }
                int maxBlobSize = eventDatabase.config.getMaxBlobSizePerRow();
                byte[] payload = event.getEncodedPayload().bytes;
                // The payload stays in the events row when its length is at most the per-row
                // limit; a length exactly equal to the limit still counts as inline.
                boolean inline = payload.length <= maxBlobSize;
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("context_id", Long.valueOf(contextId));
                contentValues2.put("transport_name", event.getTransportName());
                contentValues2.put("timestamp_ms", Long.valueOf(event.getEventMillis()));
                contentValues2.put("uptime_ms", Long.valueOf(event.getUptimeMillis()));
                contentValues2.put("payload_encoding", event.getEncodedPayload().encoding.name);
                contentValues2.put("code", event.getCode());
                contentValues2.put("num_attempts", 0);
                contentValues2.put("inline", Boolean.valueOf(inline));
                // Non-inline rows store an empty array rather than the bytes. The real data goes
                // to event_payloads, keyed by the id returned below.
                contentValues2.put("payload", inline ? payload : new byte[0]);
                long eventId = database.insert("events", null, contentValues2);
                // Payloads larger than one row are stored in chunks.
                if (!inline) {
                    // Chunks are numbered from 1. For example, a 2500-byte payload with a
                    // 1000-byte limit gives ceil(2.5) = 3 chunks covering bytes 0–1000, 1000–2000
                    // and 2000–2500. Math.min trims the last chunk to the payload's end.
                    int chunkCount = (int) Math.ceil((double) payload.length / maxBlobSize);
                    for (int i = 1; i <= chunkCount; i++) {
                        byte[] chunk = Arrays.copyOfRange(payload, (i - 1) * maxBlobSize, Math.min(i * maxBlobSize, payload.length));
                        ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("event_id", Long.valueOf(eventId));
                        contentValues3.put("sequence_num", Integer.valueOf(i));
                        contentValues3.put("bytes", chunk);
                        database.insert("event_payloads", null, contentValues3);
                    }
                }
                // Adds one metadata row per entry. Keys and values must be strings, or the casts
                // throw partway through the inserts.
                for (Map.Entry entry : Collections.unmodifiableMap(event.getMetadata()).entrySet()) {
                    ContentValues contentValues4 = new ContentValues();
                    contentValues4.put("event_id", Long.valueOf(eventId));
                    contentValues4.put("name", (String) entry.getKey());
                    contentValues4.put("value", (String) entry.getValue());
                    database.insert("event_metadata", null, contentValues4);
                }
                return Long.valueOf(eventId);
            // Runs the captured statement, then hands the query's cursor to a DatabaseTask built
            // with code 1, then deletes events with 16 or more attempts. The delete runs last, so
            // it sees the rows after the statement's changes.
            default:
                EventDatabase eventDatabase2 = (EventDatabase) this.c;
                String statement = (String) this.d;
                String query = (String) this.f;
                SQLiteDatabase database2 = (SQLiteDatabase) obj;
                Encoding encoding2 = EventDatabase.encoding;
                database2.compileStatement(statement).execute();
                EventDatabase.withCursor(database2.rawQuery(query, null), new DatabaseTask(eventDatabase2, 1));
                database2.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
        }
    }
}
