/*
 * Worker-thread storage for pending events grouped by EventSelector: persisting, loading, marking
 * sent or deleting rows, counting them, and tracking each selector's next call time. It is
 * Closeable, so callers release it with close.
 */
package app.eventstore;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.Closeable;

import app.transport.EventSelector;
import app.transport.PendingEvent;

@WorkerThread
public interface EventStore extends Closeable {
    void deleteEvents(Iterable<EventRow> iterable);

    long getNextCallTime(EventSelector eventSelector);

    boolean hasPendingEvents(EventSelector eventSelector);

    Iterable<EventSelector> getTransportContexts();

    void markEventsAsSent(Iterable<EventRow> iterable);

    Iterable<EventRow> loadEvents(EventSelector eventSelector);

    @Nullable
    PersistedEvent persist(EventSelector eventSelector, PendingEvent pendingEvent);

    int getEventCount();

    void updateNextCallTime(long time, EventSelector eventSelector);
}
