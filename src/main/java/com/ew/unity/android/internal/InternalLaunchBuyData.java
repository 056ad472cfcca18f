/*
 * Carries a purchase sku and product type through the NativeData bridge, writing sku then
 * productType and reading them back in that order. The no-argument constructor keeps the defaults
 * "BadSku" and 2 until reader overwrites them. The two-argument constructor sets both fields
 * directly.
 */
package com.ew.unity.android.internal;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public final class InternalLaunchBuyData implements NativeData {
    @NonNull
    public String sku = "BadSku";
    public int productType = 2;

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        sku = reader.readString();
        productType = reader.readInt();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.writeString(sku);
        writer.write(productType);
    }

    public InternalLaunchBuyData() {
    }

    public InternalLaunchBuyData(@NonNull String sku, int productType) {
        this.sku = sku;
        this.productType = productType;
    }
}
