/*
 * Resends log records stored in the local database. setupTimer starts a timer that runs a task
 * after 30 s and then every 30 s; the task holds the manager only weakly. When the manager still
 * exists and the network is connected, the task reads the stored records and posts each one whose
 * endpoint matches the client's. A record is deleted only after its upload succeeds, so a failed
 * upload stays in the database for the next run.
 */
package com.ew.sdk.data.statistics;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;
import com.common.utils.DLog;
import com.common.utils.NetworkUtils;
import com.ew.sdk.plugin.AppStart;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lombok.SneakyThrows;

public class LogCacheManager {

    public LOGClient client;
    public Timer timer;

    /**
     * The client is fixed at construction, and its endpoint decides which records are sent.
     */
    public LogCacheManager(LOGClient client) {
        this.client = client;
    }

    public void setupTimer() {
        try {
            timer = new Timer();
            CacheTimerTask task = new CacheTimerTask(this);
            // 延迟30秒，每隔30秒执行一次
            timer.schedule(task, 30000, 30000);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Once timer is null, further calls do nothing.
     */
    public void stopTimer() {
        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    /**
     * Stops the timer when the manager is collected; SneakyThrows lets the Throwable from
     * super.finalize pass without a throws clause.
     */
    @Override
    @SneakyThrows
    public void finalize() {
        super.finalize();
        stopTimer();
        DLog.d("LogCacheManager finalize");
    }

    public static class CacheTimerTask extends TimerTask {
        /**
         * A weak reference, so the timer does not keep the manager alive; once it is cleared, run
         * returns without doing anything.
         */
        public WeakReference<LogCacheManager> managerRef;

        public CacheTimerTask(LogCacheManager cacheManager) {
            managerRef = new WeakReference<LogCacheManager>(cacheManager);
        }

        @Override
        public void run() {
            try {
                if (managerRef == null || managerRef.get() == null) {
                    return;
                }
                if (!NetworkUtils.isConnected(AppStart.mApp)) {
                    return;
                }
                managerRef.get().sendCachedLogs();
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    private void sendCachedLogs() {
        final List<LogEntity> logEntities = SLSDatabaseManager.getInstance()
                .queryRecordFromDB();
        for (final LogEntity logEntity : logEntities) {
            String currentEndPoint = client.GetEndPoint();
            // Null records and records written for a different endpoint are skipped and stay in
            // the database.
            if (null == logEntity || !currentEndPoint.equals(logEntity.getEndPoint())) {
                continue;
            }
            try {
                PostCachedLogRequest request = new PostCachedLogRequest(logEntity.getProject(),
                        logEntity.getStore(),
                        logEntity.getJsonString());

                client.asyncPostCachedLog(request, new CompletedCallback<PostCachedLogRequest, PostCachedLogResult>() {
                    @Override
                    public void onFailure(PostCachedLogRequest request, LogException exception) {
                        // The record is left in place, so the next timer run tries it again.
                        SLSLog.logError("send cached log failed");
                    }

                    @Override
                    public void onSuccess(PostCachedLogRequest request, PostCachedLogResult result) {
                        SLSDatabaseManager.getInstance().deleteRecordFromDB(logEntity);
                    }
                });
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }
}
