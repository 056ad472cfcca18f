/*
 * Holds a status code plus an optional error message for the NativeData channel. It is encoded as
 * an int followed by a string, in the same order in reader and writer.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public final class UnityAgentAdsData implements NativeData {

    public int Status;
    @Nullable
    public String Error;

    public UnityAgentAdsData() {
        // A no-arg instance starts with Status 1 rather than Java's default of 0; reader replaces
        // it.
        Status = 1;
    }

    public UnityAgentAdsData(int status, @Nullable String error) {
        Status = status;
        Error = error;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        // The order must match writer: the int comes first, then the string.
        Status = reader.readInt();
        Error = reader.readString();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(Status);
        writer.writeString(Error);
    }

    @NonNull
    @Override
    public String toString() {
        return "UnityAgentAdsData{" +
                "Status=" + Status +
                ", Error='" + Error + '\'' +
                '}';
    }
}
