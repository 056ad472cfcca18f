/*
 * Wraps a single boolean so it can pass through the NativeData reader and writer pair. reader
 * consumes exactly one value and writer emits exactly one, so both use the same single-slot
 * layout.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public class BooleanNativeData implements NativeData {

    public boolean data;

    public BooleanNativeData() {
    }

    public BooleanNativeData(boolean data) {
        this.data = data;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        // Replaces the current value with the next boolean the reader yields, so one instance can
        // be reused across reads.
        data = reader.readBoolean();
    }

    @NonNull
    @Override
    public String toString() {
        return "BooleanNativeData{" +
                " data = " + data +
                " }";
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(data);
    }
}
