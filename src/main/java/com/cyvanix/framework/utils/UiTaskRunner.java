/*
 * Calls the task's onUIThread synchronously on whatever thread calls runUiTask.
 */
package com.cyvanix.framework.utils;

public final class UiTaskRunner<T> {

    public static void runUiTask(RxJavaUtil.UITask task, Object t) {
        task.onUIThread();
    }
}
