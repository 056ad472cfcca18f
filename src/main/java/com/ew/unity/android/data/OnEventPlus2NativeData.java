/*
 * Holds the same platform and event fields as OnEventNativeData, plus a map of mixed-type values.
 * They are read and written in the fixed order platform, event, map.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public final class OnEventPlus2NativeData  implements NativeData {
    public int platform;
    public String event;
    public NativeMapNativeData data;

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        this.platform = reader.readInt();
        this.event = reader.readString();
        // NativeMapNativeData decodes the map, so its values can be any type that AnyNativeData
        // handles.
        this.data = reader.readNativeData(NativeMapNativeData.class);
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(platform);
        writer.writeString(event);
        writer.writeNativeData(data);
    }
}
