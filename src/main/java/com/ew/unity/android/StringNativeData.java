/*
 * Wraps a single String as NativeData. It uses writeString and readString, so the two ends must
 * agree on that string encoding.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;

public class StringNativeData implements NativeData {
    public String data;

    public StringNativeData() {}

    @Override
    public void writer(NativeDataWriter writer) {
        writer.writeString(data);
    }

    @Override
    public void reader(NativeDataReader reader) {
        data = reader.readString();
    }

    @NonNull
    @Override
    public String toString() {
        return "StringNativeData{ data = " + data + " }";
    }

    public StringNativeData(String data) {
        this.data = data;
    }
}
