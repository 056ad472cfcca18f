/*
 * Describes one purchase as two strings and a long time value, followed by a nested string map of
 * extra attributes. reader and writer handle purchaseId, productId, purchaseTime and then the map,
 * in that order. The map is final and is refilled on each read.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;
import com.ew.unity.android.data.StringMapNativeData;

import java.util.Map;

public final class PurchaseDetails implements NativeData {

    @NonNull
    public final Map<String, String> other = new ArrayMap<>();

    public String purchaseId;
    public String productId;
    public long purchaseTime;

    public PurchaseDetails() {
    }

    public PurchaseDetails(@NonNull String purchaseId, @NonNull String productId, long purchaseTime) {
        this.purchaseId = purchaseId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        purchaseId = reader.readString();
        productId = reader.readString();
        purchaseTime = reader.readLong();

        // Emptied before reading so a reused instance keeps no stale entries. A null nested object
        // or a null map leaves it empty.
        other.clear();
        StringMapNativeData data = reader.readNativeData(StringMapNativeData.class);
        if (data != null && data.data != null) {
            other.putAll(data.data);
        }
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.writeString(purchaseId);
        writer.writeString(productId);
        writer.write(purchaseTime);
        // The map goes out as a StringMapNativeData that wraps other directly, so the write sees
        // its current contents.
        writer.writeNativeData(new StringMapNativeData(other));
    }


    @NonNull
    @Override
    public String toString() {
        return "PurchaseDetails{" +
                "purchaseId='" + purchaseId + '\'' +
                ", productId='" + productId + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", other=" + other +
                '}';
    }
}
