/*
 * Reports a transaction state together with the purchase it concerns. It is written as an int
 * followed by a nested PurchaseDetails, and reader uses the same order.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public final class PurchaseResponse implements NativeData {

    public int transactionState;

    @Nullable
    public PurchaseDetails purchaseDetails;

    public PurchaseResponse() {
        // The default transaction state is 1, not 0.
        transactionState = 1;
    }

    public PurchaseResponse(int transactionState, @Nullable PurchaseDetails purchaseDetails) {
        this.transactionState = transactionState;
        this.purchaseDetails = purchaseDetails;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        transactionState = reader.readInt();
        // Unlike the list results, nothing replaces a null here, so purchaseDetails stays null
        // when the reader yields none.
        purchaseDetails = reader.readNativeData(PurchaseDetails.class);
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(transactionState);
        // Passes purchaseDetails to writeNativeData as it is, including when it is null.
        writer.writeNativeData(purchaseDetails);
    }

    @Override
    public String toString() {
        return "PurchaseResponse{" +
                "transactionState=" + transactionState +
                ", purchaseDetails=" + purchaseDetails +
                '}';
    }
}
