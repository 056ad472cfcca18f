/*
 * Uploads statistics log groups to a remote log service using short-lived credentials.
 * Construction reads an optional project override from app metadata, then starts an asynchronous
 * credential fetch signed with the app key. On success the fetch builds the upload client, creates
 * the cache manager once, and schedules another fetch for when the credentials expire. Sending
 * wraps logs into a group and posts it only when a client exists and the credentials have more
 * than ten seconds left; otherwise, or when the post fails, the group is stored in the local
 * database for the cache manager to resend. The initialized flag blocks overlapping fetches and is
 * cleared on each failure path, so a later send retries the fetch.
 */
package com.ew.sdk.data.statistics;

import proto.CertResponse;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.ew.sdk.data.utils.MD5;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class LogApiClient {

    /**
     * Holder class: the instance is built when getInstance is first called, and building it runs
     * the constructor, which starts the credential fetch.
     */
    public static class HelperSingleton {
        public static LogApiClient instance = new LogApiClient();
    }

    /**
     * Stays null until a credential fetch succeeds, and is set back to null if handling the
     * response throws.
     */
    public LOGClient client = null;

    /**
     * Topic and source are stamped on every group; sendGroup treats an empty value as not ready
     * and caches the group instead.
     */
    public String topic = "sampleuser";
    public String source = "android";
    public String project = "statsvc-loghub";

    public String endPoint = "ap-southeast-1.log.aliyuncs.com";
    public LogCacheManager cacheManager;

    public TimeZone utcTimeZone;
    public SimpleDateFormat dateFormat;

    /**
     * Debug-only switch that prints each group's JSON before posting.
     */
    public boolean logJsonEnabled = false;
    /**
     * Set before a fetch starts so repeated initClient calls don't launch parallel fetches.
     * Cleared on network failure, empty credentials or any error while handling the response.
     */
    public boolean initialized = false;
    /**
     * Expiry of the current credentials, which canSend compares against the clock.
     */
    public Date expireTime = null;

    private LogApiClient() {
        String pj = AppUtils.getMetaDataInApp(AppStart.mApp, "LOG_PROJECT");
        if (!TextUtils.isEmpty(pj)) {
            project = pj;
        }
        initClient();

        this.utcTimeZone = TimeZone.getTimeZone("UTC"); // 设置时区为UTC
        // The trailing Z is matched as a literal rather than read as a zone, so the formatter is
        // pinned to UTC to parse the expiry correctly.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        this.dateFormat.setTimeZone(utcTimeZone);

        // Records the app-start event six seconds after construction, on the shared scheduler.
        EventTask.getInstance().scheduleTask(new Runnable() {
            @Override
            public void run() {
                AppLauncherHelper.getInstance().trackAppStartEvent();
            }
        }, 6000);
    }

    public static LogApiClient getInstance() {
        return LogApiClient.HelperSingleton.instance;
    }

    public void sendToAli(@NonNull String logStoreName, @NonNull Log log) {
        // A whole group is posted, or cached, as one unit.
        LogGroup logGroup = new LogGroup(topic, source);
        logGroup.PutLog(log);
        sendGroup(logGroup, logStoreName);
    }

    public void sendToAli(@NonNull String logStoreName, @NonNull List<Log> logs) {
        LogGroup logGroup = new LogGroup(topic, source);
        for (Log log : logs) {
            logGroup.PutLog(log);
        }
        sendGroup(logGroup, logStoreName);
    }

    private void initClient() {
        if (initialized) {
            return;
        }
        // Both guards must pass: no fetch under way and no client built yet.
        if (null == client) {
            initialized = true;
            fetchCertificate();
            if (DLog.isDebug()) {
                DLog.d("Statistics LogApiClient inited in [ Release modle ]");
            }
        }
    }

    private void fetchCertificate() {

        String appkey = getAppKey();
        if (TextUtils.isEmpty(appkey)) {
            if (DLog.isDebug()) {
                DLog.d("Statistics LogApiClient appkey is null!");
            }
            return;
        }

        // The signature is the MD5 of nonce, timestamp in seconds and app key joined by
        // ampersands; e.g. nonce "abc", ts "100", key "k" hashes "abc&100&k".
        String nonce = UUID.randomUUID().toString();
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String sn = MD5.md5(nonce + "&" + ts + "&" + appkey);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-auth-nonce", nonce);
        headers.put("x-auth-ts", ts);
        headers.put("x-auth-sn", sn);

        HttpUtils.post("https://cert.statsvc.example/getcert?appkey=" + appkey, headers, "", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Clearing the flag lets the next sendGroup start a new fetch.
                initialized = false;
                DLog.e(e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    byte[] content = response.responseContent;
                    CertResponse certResponse = GeneratedMessageLite.parseFrom(CertResponse.DEFAULT_INSTANCE,
                            content);

                    final String accessKeyId = certResponse.getAccessKeyId();
                    final String accessKeySecret = certResponse.getAccessKeySecret();
                    final String securityToken = certResponse.getSecurityToken();

                    // All three credential parts are required; if any is empty, client stays null
                    // and sends keep caching. The debug line prints a part only when it is empty
                    // and masks it otherwise.
                    if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(securityToken)) {
                        initialized = false;
                        if (DLog.isDebug()) {
                            DLog.d("Statistics LogApiClient init failed, accessKeyId: "
                                    + accessKeyId + "; secretKeyId: "
                                    + (TextUtils.isEmpty(accessKeySecret) ? accessKeySecret : "***") + "; securityToken: "
                                    + (TextUtils.isEmpty(securityToken) ? securityToken : "***"));
                        }
                    } else {
                        ClientConfiguration conf = new ClientConfiguration();
                        conf.setConnectionTimeout(15 * 1000);
                        conf.setSocketTimeout(15 * 1000);
                        conf.setMaxConcurrentRequest(5);
                        conf.setMaxErrorRetry(2);
                        conf.setCachable(false);
                        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

                        //开启调试信息开关
                        if (DLog.isDebug()) {
                            SLSLog.enableLog();
                        } else {
                            SLSLog.disableLog();
                        }
                        // 通过STS Token模式初始化Client
                        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(accessKeyId,
                                accessKeySecret, securityToken);
                        // A new client is built on every successful fetch, including the timed
                        // refreshes.
                        client = new LOGClient(AppStart.mApp, endPoint, credentialProvider,
                                conf);

                        // The cache manager and its timer are created only once, on the first
                        // successful fetch.
                        if (null == cacheManager) {
                            cacheManager = new LogCacheManager(client);
                            cacheManager.setupTimer();
                        }

                        expireTime = dateFormat.parse(certResponse.getExpiration());//"yyyy-MM-dd'T'HH:mm:ss'Z'"
                        // The refresh delay is the remaining lifetime in milliseconds; e.g. an
                        // expiry 60 minutes away gives 3,600,000 ms.
                        long timeUntilExpire = expireTime.getTime() - System.currentTimeMillis();
                        // 凭证过期时重新获取
                        EventTask.getInstance().scheduleTask(new Runnable() {
                            @Override
                            public void run() {
                                fetchCertificate();
                            }
                        }, timeUntilExpire);
                    }

                } catch (Exception e) {
                    // Any parse or setup error drops the client, so sends fall back to caching and
                    // the next send fetches again.
                    DLog.e(e);
                    client = null;
                    initialized = false;
                }
            }
        });
    }

    /**
     * True only while a client exists and the credentials have more than 10,000 ms left. For
     * example, with 9 s remaining it returns false and the group is cached rather than posted with
     * a token about to lapse.
     */
    public boolean canSend() {
        if (null == client || expireTime == null) {
            return false;
        }
        return (expireTime.getTime() - System.currentTimeMillis()) > 10000;
    }

    /**
     * Reads the app key from metadata only when the shared constant is empty, and stores it there
     * for later calls.
     */
    private String getAppKey() {
        if (TextUtils.isEmpty(Constant.appkey)) {
            Constant.appkey = AppUtils.getMetaDataInApp(AppStart.mApp, "APP_KEY");
        }
        return Constant.appkey;
    }

    private void sendGroup(final LogGroup logGroup, final String logStoreName) {
        // With no client, initClient is called; it returns at once while a fetch is already under
        // way. The group is then cached and this call ends.
        if (null == client || TextUtils.isEmpty(topic) || TextUtils.isEmpty(source)) {
            initClient();
            // Client没有初始化，先暂存Log到数据库，再重试发送；
            if (DLog.isDebug()) {
                DLog.d("Statistics LogApiClient not init");
            }
            // 如果上传日志不成功，先存储到数据库中
            saveGroupToDb(logGroup, logStoreName);
            return;
        }
        // Credentials are near expiry or not yet parsed, so the group is cached and left for the
        // timer to resend.
        if (!LogApiClient.getInstance().canSend()) {
            if (DLog.isDebug()) {
                DLog.d("Statistics client is null, wait client init");
            }
            // 如果上传日志不成功，先存储到数据库中
            saveGroupToDb(logGroup, logStoreName);
            return;
        }

        if (logJsonEnabled && DLog.isDebug()) {
            DLog.d("Statistics LogApiClient sendToAli jsonContent => "
                    + logGroup.LogGroupToJsonString() + "\n" + "logStoreName=" + logStoreName);
        }

        // The post is asynchronous, and upload failures arrive in onFailure rather than as thrown
        // exceptions. They are stored under the request's own project and store.
        PostLogRequest request = new PostLogRequest(project, logStoreName, logGroup);
        try {
            client.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {

                @Override
                public void onSuccess(PostLogRequest postLogRequest, PostLogResult postLogResult) {
                    if (DLog.isDebug()) {
                        DLog.d("Statistics LogApiClient sendToAli onSuccess => "
                                + logStoreName);
                    }
                }

                @Override
                public void onFailure(PostLogRequest request, LogException bceLogException) {
                    if (DLog.isDebug()) {
                        DLog.d("Statistics LogApiClient sendToAli onFailure => "
                                + logStoreName);
                    }
                    // protobuf上传失败时，会由此回调。此时，可以将Log缓存到内在或磁盘
                    try {
                        LogEntity logEntity = new LogEntity();
                        logEntity.setProject(request.mProject);
                        logEntity.setStore(request.mLogStoreName);
                        logEntity.setEndPoint(endPoint);
                        logEntity.setJsonString(request.mLogGroup.LogGroupToJsonString());
                        logEntity.setTimestamp(new Long(new Date().getTime()));
                        SLSDatabaseManager.getInstance().insertRecordIntoDB(logEntity);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while queuing the post reach this handler; the group is
            // cached as well.
            DLog.e("Statistics LogApiClient send Exception: "
                    + e.getLocalizedMessage() + "\n" + e.getMessage());
            // 如果上传日志不成功，先存储到数据库中
            saveGroupToDb(logGroup, logStoreName);
        }
    }

    /**
     * Stores the group as JSON with the current endpoint, store, project and time. The cache
     * manager later resends only records whose endpoint matches its client's. Errors are only
     * logged, so the group is then not kept.
     */
    private void saveGroupToDb(LogGroup logGroup, String logStoreName) {
        try {
            LogEntity logEntity = new LogEntity();
            logEntity.setEndPoint(endPoint);
            logEntity.setJsonString(logGroup.LogGroupToJsonString());
            logEntity.setStore(logStoreName);
            logEntity.setProject(project);
            Date aDate = new Date();
            logEntity.setTimestamp(new Long(aDate.getTime()));
            SLSDatabaseManager.getInstance().insertRecordIntoDB(logEntity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
