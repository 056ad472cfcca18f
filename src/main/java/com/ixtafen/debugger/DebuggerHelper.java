/*
 * Static helpers the debugger panels call with a Context. Each returns null rather than throwing
 * when the package, the meta-data key or the resource is missing.
 */
package com.ixtafen.debugger;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the debugger panels: manifest meta-data, raw resources, input fields.
 */
public final class DebuggerHelper {

    private DebuggerHelper() {
    }

    /**
     * The application's meta-data value of name as text; null when it has none.
     */
    @Nullable
    public static String getMeta(@NonNull Context context, @NonNull String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.get returns the typed value, so a numeric or boolean meta-data entry comes
            // back as its toString form, e.g. true becomes "true".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The raw resource's text (UTF-8); null when it cannot be read.
     */
    @Nullable
    public static String readRawFile(@NonNull Context context, int id) {
        // try-with-resources closes the stream even when reading fails; a bad id throws
        // Resources.NotFoundException, a RuntimeException, which is caught below and gives null.
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * An empty text field for the panels' input dialogs.
     */
    @NonNull
    public static EditText getEditText(@NonNull Context context) {
        return new EditText(context);
    }
}
