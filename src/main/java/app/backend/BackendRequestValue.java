/*
 * Concrete request value that keeps the events and extras passed in and bases equality, hashing
 * and its text form on both fields.
 */
package app.backend;

import androidx.annotation.Nullable;

import java.util.Arrays;

import transport.PendingEvent;

public final class BackendRequestValue extends BackendRequest {

    private final Iterable<PendingEvent> events;
    private final byte[] extras;

    /**
     * Both references are stored as given. Events must be non-null because equals and hashCode
     * call methods on it; extras may be null.
     */
    public BackendRequestValue (Iterable events, byte[] extras) {
        this.events = events;
        this.extras = extras;
    }

    @Override
    public final Iterable<PendingEvent> getEvents() {
        return events;
    }

    @Override
    @Nullable
    public final byte[] getExtras() {
        return extras;
    }

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BackendRequest) {
            BackendRequest that = (BackendRequest) o;
            // Extras are compared by content with Arrays.equals, so two different arrays holding
            // the same bytes are equal, and null matches only null. When the other object is also
            // this class, its field is read directly.
            return this.events.equals(that.getEvents())
                    && Arrays.equals(this.extras, (that instanceof BackendRequestValue ? ((BackendRequestValue) that).extras : that.getExtras()));
        }
        return false;
    }

    public final int hashCode() {
        // Mixes the events hash with the constant 1000003 and XORs in the content hash of extras,
        // which keeps it consistent with equals; Arrays.hashCode gives 0 for null extras.
        return (1000003 * (this.events.hashCode() ^ 1000003)) ^ Arrays.hashCode(this.extras);
    }

    public final String toString() {
        StringBuilder sb = android.support.v4.media.a_2.g("BackendRequest{events=");
        sb.append(this.events);
        sb.append(", extras=");
        sb.append(Arrays.toString(this.extras));
        sb.append("}");
        return sb.toString();
    }
}
