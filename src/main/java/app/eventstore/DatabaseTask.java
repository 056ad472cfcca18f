/*
 * Runs one of two database callbacks chosen by kind. Kind 0 takes an open SQLiteDatabase, and any
 * other kind takes a Cursor of dropped-event rows to replay into the target EventDatabase.
 */
package app.eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.metrics.DroppedLogEvent;

public final class DatabaseTask implements EventDatabase.EventDatabaseListener {
    public final int kind;
    public final EventDatabase target;

    public DatabaseTask(EventDatabase eventDatabase, int kind) {
        this.kind = kind;
        this.target = eventDatabase;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0:
                // Clear dropped-event counts and store the upload time.
                SQLiteDatabase input = (SQLiteDatabase) object;
                input.compileStatement("DELETE FROM log_event_dropped").execute();
                EventDatabase eventDatabase = this.target;
                // Runs after the delete, with the time read from the target's clock at this point,
                // and the value is written straight into the statement text.
                input.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventDatabase.clock.getTime()).execute();
                return null;
            default:
                EventDatabase eventDatabase2 = this.target;
                Cursor input2 = (Cursor) object;
                while (input2.moveToNext()) {
                    // Each row gives the dropped count in column 0 and the log source in column 1,
                    // recorded with reason MAX_RETRIES_REACHED.
                    int count = input2.getInt(0);
                    String string = input2.getString(1);
                    eventDatabase2.recordDropped(count, DroppedLogEvent.Reason.MAX_RETRIES_REACHED, string);
                }
                return null;
        }
    }
}
