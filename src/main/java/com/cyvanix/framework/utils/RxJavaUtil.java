/*
 * Static helpers that move work off the main thread. runOnIOToUI runs a task's background step on
 * RxJava's shared IO pool, then posts its result through a Handler on the main looper.
 * runOnIOThread only runs the background step.
 */
package com.cyvanix.framework.utils;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Runs work on RxJava's IO scheduler, and hands a task's result to the main thread.
 */
public final class RxJavaUtil {
    /**
     * Bound to the main looper, so every runnable posted here runs on the main thread, whichever
     * thread posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RxJavaUtil() {
    }

    /**
     * onIOThreadBack runs on an IO thread; its result, null included, goes to onUIThread on the main thread.
     */
    public static <T> void runOnIOToUI(RxTask<T> task) {
        Schedulers.io().scheduleDirect(() -> {
            T result = task.onIOThreadBack();
            // If onIOThreadBack throws, this post never happens, so onUIThread is skipped for that
            // task.
            MAIN.post(() -> task.onUIThread(result));
        });
    }

    public static <T> void runOnIOThread(IOTask<T> task) {
        Schedulers.io().scheduleDirect(task::onIOThread);
    }

    public abstract static class RxTask<T> {
        public abstract T onIOThreadBack();

        public abstract void onUIThread(T result);
    }

    public interface IOTask<T> {
        void onIOThread();
    }

    public interface ThreadTask<T> {
        void onNewThread();
    }

    public interface UITask<T> {
        void onUIThread();
    }
}
