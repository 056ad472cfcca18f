/*
 * Writes a string-keyed map of mixed values to the native data stream and reads it back. The map
 * goes out as a length prefix followed by key/value pairs, and AnyNativeData encodes each value. A
 * length of -1 stands for a null map.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.ew.unity.android.AnyNativeData;
import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

import java.util.Map;

public final class NativeMapNativeData implements NativeData
{
    @Nullable
    public Map<String, Object> data;

    public NativeMapNativeData(){}

    public NativeMapNativeData(@Nullable Map<String, Object> data){
        this.data = data;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        int len = reader.readInt();
        // Any negative length reads back as null, not just -1, and zero gives an empty map rather
        // than null, so null and empty survive a round trip.
        if(len < 0){
            this.data = null;
        }else if(len == 0){
            this.data = new ArrayMap<>();
        }else{
            // Sizing the map to len avoids regrowth while the pairs are inserted.
            Map<String, Object> data = new ArrayMap<>(len);
            String key;
            for(int i = 0; i < len; i++){
                key = reader.readString();
                Object value = AnyNativeData.read(reader);
                data.put(key, value);
            }

            this.data = data;
        }
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        // The field is read once, so the null check, the size and the loop all see the same map.
        Map<String, Object> data = this.data;
        if(data == null){
            writer.write(-1);
        }else{
            writer.write(data.size());
            for(Map.Entry<String, Object> item : data.entrySet()){
                writer.writeString(item.getKey());
                AnyNativeData.write(writer, item.getValue());
            }
        }
    }

}
