/*
 * Immutable stored event holding an id, the EventSelector it belongs to and the PendingEvent
 * itself. The constructor rejects a null selector or event, so the getters, equals, hashCode and
 * toString never meet null fields. Equality accepts any EventRow with the same three values.
 */
package app.eventstore;

import app.transport.EventSelector;
import app.transport.PendingEvent;

public final class PersistedEvent extends EventRow {
    public final PendingEvent event;
    public final long eventId;
    public final EventSelector transportContext;

    /**
     * The id is a primitive and needs no check, while a null selector or event throws
     * NullPointerException naming the field.
     */
    public PersistedEvent(long eventId, EventSelector eventSelector, PendingEvent pendingEvent) {
        this.eventId = eventId;
        if (eventSelector == null) {
            throw new NullPointerException("Null transportContext");
        }
        this.transportContext = eventSelector;
        if (pendingEvent == null) {
            throw new NullPointerException("Null event");
        }
        this.event = pendingEvent;
    }

    @Override
    public final PendingEvent getEvent() {
        return this.event;
    }

    @Override
    public final long getEventId() {
        return this.eventId;
    }

    @Override
    public final EventSelector getTransportContext() {
        return this.transportContext;
    }

    @Override
    public final int hashCode() {
        long j = this.eventId;
        // The id is folded to an int by XOR of its high and low halves, then mixed with the
        // selector's and the event's hashes by XOR and multiplication by 1000003; for id 7 the
        // first term is 7 ^ 1000003.
        return ((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = android.support.v4.media.a_2.g("PersistedEvent{id=");
        builder.append(this.eventId);
        builder.append(", transportContext=");
        builder.append(this.transportContext);
        builder.append(", event=");
        builder.append(this.event);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EventRow) {
            EventRow eventRow = (EventRow) obj;
            if (this.eventId == eventRow.getEventId() && this.transportContext.equals(eventRow.getTransportContext()) && this.event.equals(eventRow.getEvent())) {
                return true;
            }
        }
        return false;
    }
}
