/*
 * Wraps a UnityAgent.Callback as a typed UnityAgentCallback; call() hands its data straight to the
 * wrapped callback and does nothing else.
 */
package com.ew.unity.android.internal;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.UnityAgent;
import com.ew.unity.android.UnityAgentCallback;

public final class UnityAgentCallbackImpl<T extends NativeData> implements UnityAgentCallback<T> {

    private final UnityAgent.Callback callback;

    public UnityAgentCallbackImpl(UnityAgent.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void call(@NonNull T data) {
        callback.call(data);
    }
}
