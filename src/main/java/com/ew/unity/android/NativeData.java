/*
 * Contract for values exchanged with native code, each one serializing itself field by field.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;

/**
 * A value that crosses the native bridge: reader reads its fields in the order writer wrote them.
 */
public interface NativeData {

    void reader(@NonNull NativeDataReader reader);

    void writer(@NonNull NativeDataWriter writer);
}
