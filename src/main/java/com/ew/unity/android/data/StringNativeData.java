/*
 * Wraps one nullable string as NativeData. reader and writer each move a single string, and this
 * class passes null straight through with no special handling.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public class StringNativeData implements NativeData {

    @Nullable
    public String data;

    public StringNativeData() {
    }

    public StringNativeData(@Nullable String data) {
        this.data = data;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        // Overwrites any earlier value, including with null when the reader yields one.
        data = reader.readString();
    }

    @NonNull
    @Override
    public String toString() {
        return "StringNativeData{" +
                " data = " + data +
                " }";
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.writeString(data);
    }
}
