/*
 * Holds a shared list of LoadResult objects and a helper that reads an InputStream to its end in
 * memory and decodes it as UTF-8.
 */
package app.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class StreamUtils {
    public static final ArrayList<LoadResult> items;

    static {
        new ArrayList<>();
        items = new ArrayList<>();
    }

    /** Reads the whole stream as UTF-8 text; returns null if reading fails. */
    @Nullable
    public static String readStreamToString(@NonNull InputStream inputStream) {
        byte[] byteArray;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Reads in 4096-byte chunks until read returns -1, so an empty stream yields an empty
            // string, not null.
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // Any bytes read before the failure are discarded.
            byteArray = null;
        } finally {
            try {
                // Only the in-memory buffer is closed here; the input stream stays open for the
                // caller to close.
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (byteArray != null) {
            return new String(byteArray, StandardCharsets.UTF_8);
        }
        return null;
    }
}
