package com.ixtafen.lib.core.tools;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步线程执行工具类
 */
public class SdkThreadPool {
    @Nullable
    private static SystemThreadExecutor mSystemThreadExecutor = new SystemThreadExecutor();
    @Nullable
    private static CustomThreadExecutor mCustomThreadExecutor = null;

    /**
     * If no executor is installed, the runnable runs on the caller's thread.
     */
    public static void run(Runnable runnable){
        if(mSystemThreadExecutor != null){
            // 如果使用系统的线程池, 就验证线程名是否以当前配置的子线程名开头, 其他的可以采用线程池
            // 这样设计可尽量满足pool线程中使用子线程的需求
            if(Thread.currentThread().getName().startsWith(SDK_THREAD_PREFIX)){
                // A task started from an SDK pool thread runs inline instead of being resubmitted
                // to the pool.
                runnable.run();
            } else {
                mSystemThreadExecutor.run(runnable);
            }
        } else if (mCustomThreadExecutor != null){
            mCustomThreadExecutor.run(runnable);
        } else {
            runnable.run();
        }
    }

    public static class SystemThreadExecutor implements CustomThreadExecutor{
        public final static AtomicBoolean started = new AtomicBoolean(false);
        public static Executor executor;
        @Override
        public void run(Runnable runnable) {
            // getAndSet makes sure only the first call builds the executor. The lock makes a second
            // thread racing that first call wait until executor has been built.
            synchronized (started) {
                if(!started.getAndSet(true)){
                    // With a SynchronousQueue and a maximum of Integer.MAX_VALUE, every task that
                    // finds no idle thread gets a new one. Idle threads beyond the single core thread
                    // end after 3 seconds.
                    executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 3L, TimeUnit.SECONDS, new SynchronousQueue<>(), new SdkThreadFactory());
                }
            }
            executor.execute(runnable);
        }
    }

    private static final String SDK_THREAD_PREFIX = "IxtafenSdk";

    public static class SdkThreadFactory implements ThreadFactory {

        public AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Names start with SDK_THREAD_PREFIX, which run() uses to spot pool threads. Numbers
            // are padded to two digits, for example IxtafenSdk-01. From 100 upward the name just
            // gets wider.
            thread.setName(String.format(Locale.getDefault(), SDK_THREAD_PREFIX + "-%02d", threadCounter.getAndIncrement()));
            return thread;
        }
    }

    /**
     * Turns off the built-in pool for good, even when the argument is null. After that, run()
     * executes tasks inline.
     */
    public static void setCustomThreadExecutor(@Nullable CustomThreadExecutor executor){
        mCustomThreadExecutor = executor;
        mSystemThreadExecutor = null;
    }

    public interface CustomThreadExecutor {
        void run(Runnable runnable);
    }
}
