/*
 * Reads a string from a bundle by key; the bundle, the key and the result may all be null.
 */
package app.bundle;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface BundleStringReader {
    @Nullable
    String readString(@Nullable Bundle bundle, @Nullable String key);
}
