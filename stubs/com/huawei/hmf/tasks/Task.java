// Stand-in for Huawei's task, com.huawei.hmf.tasks.Task: this one is complete when it is made.
package com.huawei.hmf.tasks;

public final class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        // Runs the listener at once on the caller's thread; Huawei's task calls it on the main
        // thread.
        listener.onSuccess(result);
        return this;
    }
}
