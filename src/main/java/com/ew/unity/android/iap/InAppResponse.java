/*
 * Pairs an int state with an optional message and moves them through NativeData as an int and then
 * a string. reader uses the same layout that writer emits.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public class InAppResponse implements NativeData {

    public int state;
    @Nullable
    public String message;

    public InAppResponse() {
        // The state starts at 1, not 0, until the other constructor or reader sets it.
        state = 1;
    }

    public InAppResponse(int state, @Nullable String message) {
        this.state = state;
        this.message = message;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        state = reader.readInt();
        message = reader.readString();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(state);
        writer.writeString(message);
    }
}
