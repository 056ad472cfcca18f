/*
 * Wraps a single double as a NativeData value. reader consumes one double and writer emits one,
 * keeping the same single-slot layout.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public class DoubleNativeData implements NativeData {
    public double data;

    public DoubleNativeData() {
    }

    public DoubleNativeData(double data) {
        this.data = data;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        data = reader.readDouble();
    }

    @NonNull
    @Override
    public String toString() {
        return "DoubleNativeData{" +
                " data = " + data +
                " }";
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        // The field's double type selects the double overload of write, so the full precision is
        // handed on.
        writer.write(data);
    }
}
