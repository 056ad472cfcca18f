/*
 * Reads last_metrics_upload_ms from global_log_event_state and lets MetricsRowReader turn it, with
 * the time given here, into a TimeWindow. Its LazyValue get passes the same time to x0_2$a$a.a
 * instead.
 */
package app.eventstore;

import android.database.sqlite.SQLiteDatabase;

import app.metrics.TimeWindow;

import io.bidmachine.utils.lazy.LazyValue;
import io.bidmachine.x0_2$a$a;

public final class LastUploadTimeReader implements EventDatabase.EventDatabaseListener, LazyValue {
    public final long time;

    public LastUploadTimeReader(long time) {
        this.time = time;
    }

    @Override
    public final Object apply(Object database) {
        return (TimeWindow) EventDatabase.useCursor(((SQLiteDatabase) database).rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]), new MetricsRowReader(time));
    }

    @Override
    public final Object get() {
        return x0_2$a$a.a(time);
    }
}
