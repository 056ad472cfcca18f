/*
 * Carries an int type and a collection of product id strings through the NativeData interface. It
 * is encoded as the type, then an element count, then each string in iteration order, and reader()
 * consumes the same sequence that writer() produces.
 */
package com.ew.unity.android.internal;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

import java.util.ArrayList;
import java.util.Collection;

public final class QueryDetailsNativeData implements NativeData {

    public int type;

    public Collection<String> skus;

    /**
     * Leaves the fields at their defaults so that reader() can fill them.
     */
    public QueryDetailsNativeData() {

    }

    public QueryDetailsNativeData(int type, Collection<String> skus) {
        this.type = type;
        this.skus = skus;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        type = reader.readInt();
        int size = reader.readInt();
        if (size < 0) {
            skus = null;
        }
        skus = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            skus.add(reader.readString());
        }
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(type);
        Collection<String> c = skus;
        // A null skus is written as count 0, so reading it back gives an empty list rather than
        // null. For example, type 1 with ["a","b"] writes 1, 2, "a", "b".
        int count = c == null ? 0 : c.size();
        writer.write(count);
        if (count > 0) {
            c = skus;
            if (c != null) {
                for (String sku : c) {
                    writer.writeString(sku);
                }
            }
        }
    }
}
