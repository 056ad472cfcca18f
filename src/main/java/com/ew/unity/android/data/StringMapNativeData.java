/*
 * Carries a string-to-string map across NativeData as an array of key/value records. writer
 * flattens each map entry into a StringKeyValue and hands on the array, and reader rebuilds a
 * HashMap from such an array. A null map travels as a null array in both directions. Each record
 * writes its key and then its value, so every entry takes two string slots.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

import java.util.HashMap;
import java.util.Map;

public class StringMapNativeData implements NativeData {

    @Nullable
    public Map<String, String> data;

    public StringMapNativeData() {
    }

    public StringMapNativeData(@Nullable Map<String, String> data) {
        this.data = data;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        // A null array means the map itself was absent, which stays distinct from an empty map.
        StringKeyValue[] array = reader.readNativeDataArray(StringKeyValue.class);
        if (array == null) {
            data = null;
        } else {
            data = new HashMap<>();
            for (StringKeyValue kvData : array) {
                // If two records share a key, the later one wins; for example [(a,1),(a,2)] yields
                // {a=2}.
                data.put(kvData.key, kvData.value);
            }
        }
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
        if (data == null) {
            writer.writeNativeDataArray(null);
        } else {
            // The array length equals the map size, and it is filled in the map's iteration order,
            // which a HashMap does not fix.
            StringKeyValue[] array = new StringKeyValue[data.size()];
            int i = 0;
            for (Map.Entry<String, String> entry : data.entrySet()) {
                array[i++] = new StringKeyValue(entry.getKey(), entry.getValue());
            }
            writer.writeNativeDataArray(array);
        }

    }

    public static class StringKeyValue implements NativeData{
        public String key;
        public String value;

        public StringKeyValue() {
        }

        public StringKeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public void reader(@NonNull NativeDataReader reader) {
            // The key and value are read in the same order that writer emits them.
            key = reader.readString();
            value = reader.readString();
        }

        @Override
        public void writer(@NonNull NativeDataWriter writer) {
            writer.writeString(key);
            writer.writeString(value);
        }
    }
}
