/*
 * Wraps a single float as a NativeData value. reader takes one float and writer emits one.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public class FloatNativeData implements NativeData {
    public float data;

    public FloatNativeData() {
    }

    public FloatNativeData(float data) {
        this.data = data;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        data = reader.readFloat();
    }

    @NonNull
    @Override
    public String toString() {
        return "IntNativeData{" +
                " data = " + data +
                " }";
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        // The float type of the field selects the float overload of write. Widening the field to
        // double would change which overload runs and so what is written.
        writer.write(data);
    }
}
