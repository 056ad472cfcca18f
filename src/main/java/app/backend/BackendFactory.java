/*
 * Contract for sending a backend request and for encoding a pending event into a metadata builder.
 */
package app.backend;

import transport.MetadataBuilder;
import transport.PendingEvent;

public interface BackendFactory {
    BackendResponseValue send(BackendRequestValue var);

    MetadataBuilder encodeEvent(PendingEvent var);
}
