/*
 * Adds a dropped-event count to the log_event_dropped row for one log source and reason, creating
 * the row when the lookup finds none. The reason is stored and matched by its integer code.
 */
package app.eventstore;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.metrics.DroppedLogEvent;
import app.policy.PolicyHelper;

public final class DroppedEventUpsert implements EventDatabase.EventDatabaseListener {
    public final long count;
    public final String logSource;
    public final DroppedLogEvent.Reason reason;

    public DroppedEventUpsert(long count, DroppedLogEvent.Reason reason, String logSource) {
        this.logSource = logSource;
        this.reason = reason;
        this.count = count;
    }

    @Override
    public final Object apply(Object db) {
        SQLiteDatabase database = (SQLiteDatabase) db;
        // The code is bound as text, so a code of 3 fills the second placeholder as "3".
        String[] selectionArgs = {logSource, Integer.toString(reason.code)};
        // Insert a new row if none exists for this source and reason, otherwise add to its count.
        if (!(Boolean) EventDatabase.useCursor(database.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", selectionArgs), new androidx.constraintlayout.core.state.c_2(28))) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("log_source", logSource);
            contentValues.put("reason", Integer.valueOf(reason.code));
            contentValues.put("events_dropped_count", Long.valueOf(count));
            database.insert("log_event_dropped", null, contentValues);
            return null;
        }
        // Unlike the source and reason, the count is built into the statement text; an existing
        // count of 5 plus a count of 3 leaves 8.
        database.execSQL(PolicyHelper.concatStringLongString("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ", count, " WHERE log_source = ? AND reason = ?"), new String[]{logSource, Integer.toString(reason.code)});
        return null;
    }
}
