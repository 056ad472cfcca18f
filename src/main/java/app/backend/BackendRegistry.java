/*
 * Looks up a backend factory by name; the lookup may return null.
 */
package app.backend;

import androidx.annotation.Nullable;

public interface BackendRegistry {
    @Nullable
    BackendFactory get(String name);
}
