/*
 * Static helper that closes each given stream and swallows any IOException that close throws.
 */
package app.flow;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams where a failure to close changes nothing for the caller.
 */
public final class IoUtils {

    /**
     * Closes each non-null stream, ignoring the errors of closing.
     */
    public static void closeQuietly(@Nullable Closeable... closeables) {
        // Each close is tried separately, so one failure does not stop the rest; other exception
        // types are not caught and do end the loop.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
