/*
 * Holds a space, a name and a MessageData reference; the getters read the data's map directly, so
 * puts made to that MessageData after the message is built still show through.
 */
package com.ixtafen.lib.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A named message for one namespace, with its data. A getter gives the value under the key when
 * it was put with that type, otherwise null, false or 0.
 */
public class Message {
    private final String mSpace;
    private final String mName;
    private final MessageData mData;

    /**
     * The public constructor creates an empty MessageData that nothing outside this package can
     * reach, so such a message carries no values.
     */
    public Message(@NonNull String space, @NonNull String name) {
        this(space, name, new MessageData());
    }

    Message(@NonNull String space, @NonNull String name, @NonNull MessageData data) {
        mSpace = space;
        mName = name;
        mData = data;
    }

    @NonNull
    public String getSpace() {
        return mSpace;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    /**
     * True for a key put with a null value, even though getString then gives null.
     */
    public boolean contains(@NonNull String key) {
        return mData.mValues.containsKey(key);
    }

    @Nullable
    public String getString(@NonNull String key) {
        Object value = mData.mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean getBoolean(@NonNull String key) {
        Object value = mData.mValues.get(key);
        // Boolean.FALSE, an absent key and a value of another type all read as false.
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * Any number is read as a double, so a revenue put as a float reads the same.
     */
    public double getDouble(@NonNull String key) {
        Object value = mData.mValues.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
