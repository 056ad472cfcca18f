/*
 * Calls the task's onNewThread synchronously on the caller's thread and returns null.
 */
package com.cyvanix.framework.utils;

public final class ThreadTaskRunner<T> {

    public static Object runThreadTask(RxJavaUtil.ThreadTask task) {
        task.onNewThread();
        return null;
    }
}
