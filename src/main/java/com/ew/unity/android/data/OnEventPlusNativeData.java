/*
 * Holds the same platform and event fields as the other event records, with a StringMapNativeData
 * as its payload. They are read and written in the order platform, event, map.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public final class OnEventPlusNativeData  implements NativeData {
    public int platform;
    public String event;
    public StringMapNativeData data;

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        this.platform = reader.readInt();
        this.event = reader.readString();
        // The map class read here must match the one the sender wrote with, so both ends must
        // agree on the payload type.
        this.data = reader.readNativeData(StringMapNativeData.class);
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(platform);
        writer.writeString(event);
        writer.writeNativeData(data);
    }
}
