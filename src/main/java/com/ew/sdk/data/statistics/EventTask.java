/*
 * Provides one process-wide scheduler with three worker threads for delayed and immediate
 * background work in the statistics code. Scheduling errors, such as a rejected task, are logged
 * and swallowed rather than thrown to the caller.
 */
package com.ew.sdk.data.statistics;

import com.cyvanix.framework.utils.LogUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务类，用于处理定时任务。
 * 该类使用ScheduledExecutorService实现，提供了调度任务和提交任务的方法。
 */
public class EventTask {
    public static class Singleton {
        public static EventTask instance = new EventTask();
    }

    public static EventTask getInstance() {
        return Singleton.instance;
    }

    public ScheduledExecutorService scheduler;

    /**
     * The delay is in milliseconds. Returns null if scheduling throws, so callers must cope with
     * having no future.
     */
    public ScheduledFuture scheduleTask(Runnable run, long delay) {
        try {
            return scheduler.schedule(run, delay, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return null;
    }

    public void submitTask(Runnable run) {
        try {
            scheduler.submit(run);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    private EventTask() {
        scheduler = Executors.newScheduledThreadPool(3);
    }
}
