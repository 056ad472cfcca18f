/*
 * Carries an int state, an optional message and a list of PurchaseDetails. reader and writer
 * handle them in that same order.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

import java.util.ArrayList;
import java.util.List;

public class PurchasesResult implements NativeData {

    public int state;
    @Nullable
    public String message;
    @Nullable
    public List<PurchaseDetails> purchases;

    public PurchasesResult() {
        // The state starts at 1 rather than 0.
        state = 1;
    }

    public PurchasesResult(int state, @Nullable String message, @Nullable List<PurchaseDetails> purchases) {
        this.state = state;
        this.message = message;
        this.purchases = purchases;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        state = reader.readInt();
        message = reader.readString();
        List<PurchaseDetails> list = reader.readNativeDataList(PurchaseDetails.class);
        // A null list becomes a new empty ArrayList, so purchases is non-null after reading. For
        // example, writing purchases = null and then reading gives an empty list.
        if (list == null) {
            purchases = new ArrayList<>();
        } else {
            purchases = list;
        }
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(state);
        writer.writeString(message);
        // purchases may be null here if it was assigned through the constructor or the field
        // directly, since only reader replaces null.
        writer.writeNativeDataList(purchases);
    }

    @NonNull
    @Override
    public String toString() {
        return "PurchasesResult{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", purchases=" + purchases +
                '}';
    }
}
