/*
 * Carries an int state, an optional message and a list of ProductDetails. They are written in that
 * order and read back in the same order.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

import java.util.ArrayList;
import java.util.List;

public class ProductsResult implements NativeData {

    public int state;
    @Nullable
    public String message;
    @Nullable
    public List<ProductDetails> productsList;

    public ProductsResult() {
        // The default state is 1 rather than 0 until it is overwritten.
        state = 1;
    }

    public ProductsResult(int state, @Nullable String message, @Nullable List<ProductDetails> productsList) {
        this.state = state;
        this.message = message;
        this.productsList = productsList;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        state = reader.readInt();
        message = reader.readString();
        List<ProductDetails> list = reader.readNativeDataList(ProductDetails.class);
        // A null list is replaced by an empty one, so productsList is never null after reader. For
        // example, writing productsList = null and reading it back gives an empty list.
        if (list == null) {
            productsList = new ArrayList<>();
        } else {
            productsList = list;
        }
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(state);
        writer.writeString(message);
        // productsList can still be null here when it was set through the constructor or the
        // field, since only reader replaces null.
        writer.writeNativeDataList(productsList);
    }

    @NonNull
    @Override
    public String toString() {
        return "ProductsResult{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", productsList=" + productsList +
                '}';
    }
}
