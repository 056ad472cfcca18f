/*
 * Holds two lazily created executors: execute feeds a bounded pool, and executeSingle feeds a
 * one-thread pool whose queue runs tasks in submission order. Both run a task inline when the
 * caller's thread name starts with SampleKit, which NamedThreadFactory gives every thread of
 * either pool.
 */
package ixtafen.util;

import androidx.annotation.Nullable;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a shared pool or on a single background thread.
 */
public final class TaskExecutor {

    public static final class PoolExecutorHolder {
        public static ThreadPoolExecutor executor;
        /**
         * For example, 4 processors give at most 9 threads.
         */
        public static final int maxPoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    }
    @Nullable
    public static PoolExecutorHolder poolHolder = new PoolExecutorHolder();

    public static void execute(Runnable runnable) {
        if (poolHolder != null) {
            if (PoolExecutorHolder.executor == null) {
                // Threads beyond the 4 core ones start only once the 128-slot queue is full; with
                // all threads busy and the queue full, the default abort policy throws
                // RejectedExecutionException.
                PoolExecutorHolder.executor = new ThreadPoolExecutor(/*corePoolSize = */4,
                        /*maximumPoolSize = */PoolExecutorHolder.maxPoolSize,
                        /*keepAliveTime = */3,
                        /*unit = */TimeUnit.SECONDS,
                        /*workQueue = */new ArrayBlockingQueue<Runnable>(128),
                        /*threadFactory = */new NamedThreadFactory("Run")
                );
                // Core threads also end after 3 idle seconds, so an idle pool holds no threads.
                PoolExecutorHolder.executor.allowCoreThreadTimeOut(true);
            }
            //如果当前线程已经是本线程池中的线程
            if (Thread.currentThread().getName().startsWith("SampleKit")) {
                runnable.run();
            } else {
                PoolExecutorHolder.executor.execute(runnable);
            }
        } else {
            // Without a holder the task runs synchronously on the caller's thread.
            runnable.run();
        }
    }

    public static final class SingleExecutorHolder {
        public static ThreadPoolExecutor singleExecutor;
    }
    public static SingleExecutorHolder singleHolder = new SingleExecutorHolder();

    public static void executeSingle(Runnable runnable) {
        if (SingleExecutorHolder.singleExecutor == null) {
            // The unbounded queue rejects nothing while the pool runs, so CallerRunsPolicy does
            // not come into play then.
            SingleExecutorHolder.singleExecutor = new ThreadPoolExecutor(/*corePoolSize = */1,
                    /*maximumPoolSize = */1,
                    /*keepAliveTime = */30,
                    /*unit = */TimeUnit.SECONDS,
                    /*workQueue = */new LinkedBlockingQueue<Runnable>(),
                    /*threadFactory = */new NamedThreadFactory("RunSingle"),
                    /*handler = */new ThreadPoolExecutor.CallerRunsPolicy()
            );
            SingleExecutorHolder.singleExecutor.allowCoreThreadTimeOut(true);
        }
        //如果当前线程已经是本线程池中的线程
        if (Thread.currentThread().getName().startsWith("SampleKit")) {
            // The check is by name, so a task sent from a Run pool thread also runs there, outside
            // the single thread's order.
            runnable.run();
        } else {
            SingleExecutorHolder.singleExecutor.execute(runnable);
        }
    }
}
