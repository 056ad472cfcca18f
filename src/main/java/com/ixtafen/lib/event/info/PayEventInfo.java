/*
 * Holds one purchase event in final fields that Builder.build() fills once, and turns its item and
 * order ids into a Bundle for tracking. eventName is kept apart and is never written to the
 * bundle.
 */
package com.ixtafen.lib.event.info;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One purchase event (pay_ok, pay_cancel, pay_error...): the product as item_id and the order as
 * order_id, each sent only when set and not empty.
 */
public class PayEventInfo {

    @NonNull
    public final String eventName;
    @Nullable
    public final String itemId;
    @Nullable
    public final String orderId;

    private PayEventInfo(Builder builder) {
        eventName = builder.eventName;
        itemId = builder.itemId;
        orderId = builder.orderId;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Null and empty ids are left out alike, so the bundle is empty when neither id was set.
        if (orderId != null && !orderId.isEmpty()) {
            bundle.putString("order_id", orderId);
        }
        if (itemId != null && !itemId.isEmpty()) {
            bundle.putString("item_id", itemId);
        }
        return bundle;
    }

    public static class Builder {
        private final String eventName;
        private String itemId;
        private String orderId;

        public Builder(@NonNull String eventName) {
            this.eventName = eventName;
        }

        public Builder setItemId(@Nullable String itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setOrderId(@Nullable String orderId) {
            this.orderId = orderId;
            return this;
        }

        public PayEventInfo build() {
            return new PayEventInfo(this);
        }
    }
}
