/*
 * Wraps a single double as NativeData, and writer and reader move exactly one double each so a
 * written value reads back unchanged.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;

public class DoubleNativeData implements NativeData {
    public double data;

    public DoubleNativeData() {}

    @Override
    public void writer(NativeDataWriter writer) {
        writer.write(data);
    }

    @Override
    public void reader(NativeDataReader reader) {
        data = reader.readDouble();
    }

    @NonNull
    @Override
    public String toString() {
        return "DoubleNativeData{ data = " + data + " }";
    }

    public DoubleNativeData(double data) {
        this.data = data;
    }
}
