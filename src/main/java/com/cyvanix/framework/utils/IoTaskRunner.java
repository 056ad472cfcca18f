/*
 * Calls the task's onIOThread synchronously on the caller's thread, then returns null.
 */
package com.cyvanix.framework.utils;

public final class IoTaskRunner<T> {

    public static Object runIoTask(RxJavaUtil.IOTask task) {
        task.onIOThread();
        return null;
    }
}
