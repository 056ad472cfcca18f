/*
 * Value type holding a batch of pending events and an optional, nullable byte array of extras.
 */
package app.backend;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import transport.PendingEvent;

@AutoValue
public abstract class BackendRequest {
    public abstract Iterable<PendingEvent> getEvents();

    @Nullable
    public abstract byte[] getExtras();
}
