/*
 * Generic one-method callback that is handed a non-null value of type T.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;

public interface UnityAgentCallback<T> {
    void call(@NonNull T data);
}
