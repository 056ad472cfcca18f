/*
 * Wraps a single boolean as NativeData. writer and reader each handle exactly one boolean value,
 * so data written by one instance reads back into another.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;

public class BooleanNativeData implements NativeData {
    public boolean data;

    public BooleanNativeData() {}

    @Override
    public void writer(NativeDataWriter writer) {
        writer.write(data);
    }

    @Override
    public void reader(NativeDataReader reader) {
        data = reader.readBoolean();
    }

    @NonNull
    @Override
    public String toString() {
        return "BooleanNativeData{ data = " + data + " }";
    }

    public BooleanNativeData(boolean data) {
        this.data = data;
    }
}
