/*
 * Describes one product as five fixed fields followed by a nested string map of extra attributes.
 * writer emits id, title, description, price and priceValue, then the map wrapped in a
 * StringMapNativeData, and reader consumes them in that order.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;
import com.ew.unity.android.data.StringMapNativeData;

import java.util.Map;

public final class ProductDetails implements NativeData {

    @NonNull
    public final Map<String, String> other = new ArrayMap<>();

    public String id;
    public String title;
    public String description;
    public String price;
    public long priceValue;

    public ProductDetails() {
    }

    public ProductDetails(String id, String title, String description, String price, long priceValue) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceValue = priceValue;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        id = reader.readString();
        title = reader.readString();
        description = reader.readString();
        price = reader.readString();
        priceValue = reader.readLong();

        // Clearing first stops entries from an earlier read of a reused instance from surviving
        // into this one.
        other.clear();
        StringMapNativeData data = reader.readNativeData(StringMapNativeData.class);
        // A missing nested object or a null inner map both leave other empty.
        if (data != null && data.data != null) {
            other.putAll(data.data);
        }
    }


    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.writeString(id);
        writer.writeString(title);
        writer.writeString(description);
        writer.writeString(price);
        writer.write(priceValue);
        // The wrapper holds other itself, not a copy. Because other is never null, the map always
        // goes out as an array, possibly of length zero.
        writer.writeNativeData(new StringMapNativeData(other));
    }

    @NonNull
    @Override
    public String toString() {
        return "ProductDetails{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", price='" + price + '\'' +
                ", priceValue=" + priceValue +
                ", other=" + other +
                '}';
    }
}
