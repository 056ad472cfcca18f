/*
 * Carries an int type and a message string through the NativeData bridge. writer emits type then
 * message, and reader consumes them in that same order, so the two must change together.
 */
package com.ew.unity.android.internal;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public class AgreementData implements NativeData {
    public int type;
    public String message;

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        type = reader.readInt();
        message = reader.readString();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(type);
        writer.writeString(message);
    }

    @NonNull
    @Override
    public String toString() {
        return "AgreementData{" +
            "type=" + type +
            ", message='" + message + '\'' +
            '}';
    }
}
