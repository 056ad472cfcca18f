/*
 * Builds a TimeWindow from the first cursor row's long in column 0 and the time given at
 * construction; get passes that time to x1_2.c.
 */
package app.eventstore;

import android.database.Cursor;

import app.metrics.TimeWindow;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.x1_2;

public final class MetricsRowReader implements EventDatabase.EventDatabaseListener, SimpleBasePlayer.PositionSupplier {
    public final long time;

    public MetricsRowReader(long time) {
        this.time = time;
    }

    @Override
    public final Object apply(Object input) {
        Cursor cursor = (Cursor) input;
        // Requires the cursor to hold at least one row, since the result of this move is not
        // checked before reading column 0.
        cursor.moveToNext();
        return new TimeWindow(cursor.getLong(0), time);
    }

    @Override
    public final long get() {
        return x1_2.c(time);
    }
}
