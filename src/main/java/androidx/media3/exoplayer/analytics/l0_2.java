/*
 * Bundles a kind, one object and one long, so the same class can serve as an event-store
 * transaction, a lazy value or an analytics event. apply counts old events per transport before
 * deleting them. get and invoke pass the long to a target chosen by the kind.
 */
package androidx.media3.exoplayer.analytics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.media3.common.util.ListenerSet;

import app.eventstore.EventDatabase;
import io.bidmachine.ads.networks.gam_dynamic.WaterfallLoader;
import io.bidmachine.utils.lazy.LazyValue;
import logging.EventLog;
import metrics.DroppedEvent;

public final class l0_2 implements ListenerSet.Event, EventDatabase.EventDatabaseListener, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event {
    // b selects which callback this instance forwards to
    public final int b;
    public final Object d;
    /**
     * Long payload: the cutoff timestamp for apply, and otherwise the value handed to the target
     * of get or invoke.
     */
    public final long c;

    public l0_2(Object source, long value, int kind) {
        this.b = kind;
        this.d = source;
        this.c = value;
    }

    // Records and deletes all events older than the cutoff timestamp
    @Override
    public final Object apply(Object object) {
        long cutoff = this.c;
        EventDatabase eventDatabase = (EventDatabase)this.d;
        SQLiteDatabase database = (SQLiteDatabase)object;
        EventLog log = EventDatabase.LOG;
        // A single args array feeds both the count query and the delete, so both use the same
        // cutoff.
        String[] args = {String.valueOf(cutoff)};
        // The count must run before the delete, because afterwards the rows are gone; for example,
        // cutoff 1000 with rows at 500 and 900 on transport "a" and 1200 on "a" yields one row,
        // (2, "a").
        Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
        try {
            EventLog log1 = EventDatabase.LOG;
            while(cursor.moveToNext()) {
                int count = cursor.getInt(0);
                String transportName = cursor.getString(1);
                eventDatabase.recordDropped(count, DroppedEvent.Reason.MESSAGE_TOO_OLD, transportName);
            }
        } finally {
            cursor.close();
        }
        // Returns the number of deleted rows boxed as an Integer; in the example above that is 2.
        return database.delete("events", "timestamp_ms < ?", args);
    }

    @Override
    public final Object get() {
        // Kind 2 uses the a_2 target; any other kind treats d as a WaterfallLoader.
        switch(this.b) {
            case 2: {
                return io.bidmachine.ads.networks.gam_dynamic.a_2.g(((io.bidmachine.ads.networks.gam_dynamic.a_2)this.d), this.c);
            }
            default: {
                return WaterfallLoader.b(((WaterfallLoader)this.d), this.c);
            }
        }
    }

    @Override
    public final void invoke(Object object0) {
        long v = this.c;
        // Kind 0 uses the media3 collector; every other kind uses the BidMachine collector.
        switch(this.b) {
            case 0: {
                DefaultAnalyticsCollector.j(((AnalyticsListener.EventTime)this.d), v, ((AnalyticsListener)object0));
                return;
            }
            default: {
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.V(((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime)this.d), v, ((io.bidmachine.media3.exoplayer.analytics.AnalyticsListener)object0));
                return;
            }
        }
    }
}
