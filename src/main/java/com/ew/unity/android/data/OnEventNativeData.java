/*
 * Carries an int platform code and an event name across the native boundary. Reader and writer
 * must both use the order int then string, or the fields shift.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public final class OnEventNativeData  implements NativeData {
    public int platform;
    public String event;

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        this.platform = reader.readInt();
        this.event = reader.readString();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(platform);
        writer.writeString(event);
    }
}
