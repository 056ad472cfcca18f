/*
 * Wraps a HashMap that Message reads directly through the package-private field; put returns this
 * so that calls chain.
 */
package com.ixtafen.lib.message;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value payload of a message. Values keep the type they were put with; a later put under the
 * same key replaces the earlier value.
 */
public class MessageData {
    final Map<String, Object> mValues = new HashMap<>();

    @NonNull
    public MessageData put(@NonNull String key, Object value) {
        // Null values are stored, so the key counts as contained while every typed getter reads
        // its default.
        mValues.put(key, value);
        return this;
    }

    public static class Builder {

        /**
         * build() returns this same instance, so puts after build() still change the returned
         * data.
         */
        private final MessageData mData = new MessageData();

        @NonNull
        public Builder put(@NonNull String key, Object value) {
            mData.put(key, value);
            return this;
        }

        @NonNull
        public MessageData build() {
            return mData;
        }
    }
}
