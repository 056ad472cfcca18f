/*
 * Turns an incoming native reader into a typed value: create builds an instance of the class
 * reflectively and lets it fill itself from the reader.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds the argument of a Unity call from the native data it came with.
 */
public final class NativeDataCreator {

    private final NativeDataReader reader;

    public NativeDataCreator(@NonNull NativeDataReader reader) {
        this.reader = reader;
    }

    /**
     * Returns null when the call carried no data.
     */
    @Nullable
    public <T extends NativeData> T create(@NonNull Class<T> clazz) {
        if (reader.isNull()) return null;
        try {
            // Needs a no-argument constructor the caller can reach; reflection failures are
            // rethrown as an unchecked RuntimeException.
            T data = clazz.newInstance();
            data.reader(reader);
            return data;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        }
    }
}
