/*
 * Wraps a single int as NativeData, and writer and reader move exactly one int each so a written
 * value reads back unchanged.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;

public class IntNativeData implements NativeData {
    public int data;

    public IntNativeData() {}

    @Override
    public void writer(NativeDataWriter writer) {
        writer.write(data);
    }

    @Override
    public void reader(NativeDataReader reader) {
        data = reader.readInt();
    }

    @NonNull
    @Override
    public String toString() {
        return "IntNativeData{ data = " + data + " }";
    }

    public IntNativeData(int data) {
        this.data = data;
    }
}
