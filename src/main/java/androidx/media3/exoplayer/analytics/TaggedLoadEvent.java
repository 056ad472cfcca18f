/*
 * Bundles a kind with three untyped values, source, data and extra, and forwards them through
 * whichever callback interface is used. Those interfaces are media3 and bidmachine analytics
 * dispatch, an ad SDK listener callback, a Firebase Remote Config continuation and an
 * event-database cursor reader. The cursor reader is the substantial part: it turns each event row
 * into a PersistedEvent and appends it to the caller's list. It takes the payload either inline
 * from the row or by joining chunk rows from the event_payloads table. Kind is read only by a and
 * invoke.
 */
package androidx.media3.exoplayer.analytics;

import android.database.Cursor;

import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import com.applovin.impl.gc_2;
import com.applovin.impl.mc_2;
import com.applovin.impl.po;
import com.applovin.impl.s0_2;
import com.applovin.impl.td_2;
import com.applovin.impl.to;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import encoding.PayloadEncoding;

import events.EncodedPayload;
import events.EventSelector;
import events.MetadataBuilder;

import app.eventstore.EventDatabase;
import app.eventstore.PersistedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TaggedLoadEvent implements ListenerSet.Event, gc_2.a_2, EventDatabase.EventDatabaseListener, Continuation, io.bidmachine.media3.common.util.ListenerSet.Event {
    public final Object data;
    public final Object extra;
    public final int kind;
    public final Object source;

    public TaggedLoadEvent(int kind, Object source, Object data, Object extra) {
        this.kind = kind;
        this.source = source;
        this.data = data;
        this.extra = extra;
    }

    @Override // com.applovin.impl.gc_2.a_2
    public final void a(Object listener) {
        // Kind 2 passes the three values cast to po and to into r0_2.A. Every other kind casts
        // them to mc_2 and td_2 for r0_2.m.
        int i = this.kind;
        switch (i) {
            case 2:
                com.applovin.impl.r0_2.A((s0_2.a_2) this.source, (po) this.data, (to) this.extra, (s0_2) listener);
                return;
            default:
                com.applovin.impl.r0_2.m((s0_2.a_2) this.source, (mc_2) this.data, (td_2) this.extra, (s0_2) listener);
                return;
        }
    }

    @Override // app.eventstore.EventDatabase.EventDatabaseListener
    public Object apply(Object input) {
        // Source is the database used for chunk lookups and data is the output list. Extra is the
        // selector attached to every event built from this cursor.
        EventDatabase eventDatabase = (EventDatabase) this.source;
        List<PersistedEvent> list = (List) this.data;
        EventSelector eventSelector = (EventSelector) this.extra;
        Cursor cursor = (Cursor) input;
        PayloadEncoding defaultEncoding = EventDatabase.DEFAULT_ENCODING;
        // Columns read per row: 0 id, 1 name, 2 timestamp, 3 uptime, 4 encoding name, 5 inline
        // bytes, 6 nullable code and 7 inline flag.
        while (cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            // Any nonzero value in column 7 means the bytes sit in column 5; zero sends the read
            // to the chunk table.
            boolean inlinePayload = cursor.getInt(7) != 0;
            MetadataBuilder.MetadataEntryBuilder metadataEntryBuilder = new MetadataBuilder.MetadataEntryBuilder();
            metadataEntryBuilder.metadata = new HashMap();
            metadataEntryBuilder.setName(cursor.getString(1));
            metadataEntryBuilder.timestampMillis = cursor.getLong(2);
            metadataEntryBuilder.uptimeMillis = cursor.getLong(3);
            if (inlinePayload) {
                String encodingName = cursor.getString(4);
                // A null encoding name falls back to EventDatabase.DEFAULT_ENCODING; otherwise a
                // PayloadEncoding is built from the stored name.
                PayloadEncoding encoding = encodingName == null ? EventDatabase.DEFAULT_ENCODING : new PayloadEncoding(encodingName);
                metadataEntryBuilder.setPayload(new EncodedPayload(encoding, cursor.getBlob(5)));
            } else {
                String encodingName = cursor.getString(4);
                PayloadEncoding encoding = encodingName == null ? EventDatabase.DEFAULT_ENCODING : new PayloadEncoding(encodingName);
                // Chunk rows for this event are selected with the id as a bound argument and
                // ordered by sequence_num, so the joined bytes follow that column's order.
                Cursor payloadCursor = eventDatabase.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                byte[] bytes;
                try {
                    PayloadEncoding fallbackEncoding = EventDatabase.DEFAULT_ENCODING;
                    // The payload is stored in chunks; join them in sequence order.
                    ArrayList chunks = new ArrayList();
                    // Two passes are made: the first sums the chunk lengths to size the array
                    // exactly, and the second copies each chunk at a running offset. For example,
                    // chunks of 3 and 5 bytes give an 8-byte array with the second chunk starting
                    // at offset 3. With no chunk rows the result is an empty array, not null.
                    int totalLength = 0;
                    while (payloadCursor.moveToNext()) {
                        byte[] blob = payloadCursor.getBlob(0);
                        chunks.add(blob);
                        totalLength += blob.length;
                    }
                    bytes = new byte[totalLength];
                    int offset = 0;
                    for (int index = 0; index < chunks.size(); index++) {
                        byte[] chunk = (byte[]) chunks.get(index);
                        System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                        offset += chunk.length;
                    }
                } finally {
                    // Closing in finally releases the cursor even if a read or copy throws; in
                    // that case the exception leaves apply and no event is added for that row.
                    payloadCursor.close();
                }
                metadataEntryBuilder.setPayload(new EncodedPayload(encoding, bytes));
            }
            // Code is set only when column 6 holds a value; otherwise the builder keeps its
            // default.
            if (!cursor.isNull(6)) {
                metadataEntryBuilder.code = cursor.getInt(6);
            }
            MetadataBuilder metadata = metadataEntryBuilder.build();
            PersistedEvent persistedEvent = new PersistedEvent(eventId, eventSelector, metadata);
            list.add(persistedEvent);
        }
        // Results reach the caller through the list, which an empty cursor leaves untouched.
        return null;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object listener) {
        // Kinds 0 and 1 dispatch load and format data to the media3 collector. Kind 6 goes to the
        // bidmachine load method g, and any other kind to the bidmachine format method f.
        int i = this.kind;
        switch (i) {
            case 0:
                DefaultAnalyticsCollector.R((AnalyticsListener.EventTime) this.source, (LoadEventInfo) this.data, (MediaLoadData) this.extra, (AnalyticsListener) listener);
                return;
            case 1:
                DefaultAnalyticsCollector.u((AnalyticsListener.EventTime) this.source, (Format) this.data, (DecoderReuseEvaluation) this.extra, (AnalyticsListener) listener);
                return;
            case 6:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.g(
                        (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.source,
                        (io.bidmachine.media3.exoplayer.source.LoadEventInfo) this.data,
                        (io.bidmachine.media3.exoplayer.source.MediaLoadData) this.extra,
                        (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener);
                return;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.f(
                        (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.source,
                        (io.bidmachine.media3.common.Format) this.data,
                        (io.bidmachine.media3.exoplayer.DecoderReuseEvaluation) this.extra,
                        (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        // Hands the Remote Config instance, two earlier Tasks and the task just completed to
        // FirebaseRemoteConfig.g.
        return FirebaseRemoteConfig.g((FirebaseRemoteConfig) this.source, (Task) this.data, (Task) this.extra, task);
    }
}
