/*
 * Contract for recording dropped-event counts by reason and log source, flushing, and reading
 * event metrics.
 */
package app.eventstore;

import app.metrics.DroppedLogEvent;
import app.metrics.EventMetrics;

public interface EventDropLogger {
    void flush();

    EventMetrics getEventMetrics();

    void recordDropped(long count, DroppedLogEvent.Reason reason, String logSource);
}
