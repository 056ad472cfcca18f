/*
 * Downloads a per-app JSON rule configuration once per process and delivers single parameter
 * values to callers through callbacks, with all state held in static fields. init runs once: it
 * sets the test and debug flags, restores the ad cache from preferences, and then runs fetchConfig
 * on a background task. fetchConfig downloads from the address given by buildConfigUrl and hands
 * the text to RuleConfig for parsing. It then answers each pending callback with its value or null
 * and saves adCache back to preferences. getParam queues a callback and answers at once if parsing
 * has finished, or starts a new fetch after a failure.
 */
package com.ixtafen.service.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.info.AdConfigCache;
import com.ixtafen.service.core.info.ConfigParams;
import com.ixtafen.service.core.info.ValueInfo;

import sdk.AppHolder;
import ixtafen.util.PrefsCache;
import ixtafen.util.TaskExecutor;
import console.Strings;
import com.ixtafen.service.core.FileUtils.FileIo;
import classcheck.ClassChecker;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class IxtafenServiceConfig {

  // Download states of the rule config
  private static final int state_idle = 1;
  private static final int state_downloading = 2;
  private static final int state_uploaded = 3;
  private static final int state_failed = 4;

  public static final HashMap<String, AdConfigCache> adCache = new HashMap<>();
  public static final AtomicBoolean initialized = new AtomicBoolean(false);
  /**
   * Six hours in milliseconds: 6 * 60 * 60 * 1000 = 21,600,000.
   */
  public static long configCacheTime = 6 * 60 * 60 * 1000;
  public static int downloadState = state_idle;
  public static boolean test = false;
  public static int retryCount = 0;
  public static boolean debug = false;
  public static boolean testOverridden = false;
  public static boolean debugOverridden = false;
  /**
   * Keyed by parameter name, so a second getParam for the same key before the result arrives
   * replaces the earlier callback, and only the newer one is called.
   */
  public static final HashMap<String, ValueCallback2> pendingCallbacks = new HashMap<>();

  public static void fetchConfig() {
    // Returns without downloading once five attempts have failed, or while a download is running
    // or has finished. Only the retry-limit case flushes waiting callbacks with null.
    if (retryCount >= 5 || (downloadState != state_failed && downloadState != state_idle)) {
      if (retryCount >= 5) {
        IxtafenLog.logLibInfo("ConfigService", "超出重试次数，本次启动不再重新下载");
        // Iterates over a copy so that removing entries from pendingCallbacks inside the loop does
        // not break the iteration.
        for (String key : new HashMap<>(pendingCallbacks).keySet()) {
          ValueCallback2 callback = pendingCallbacks.get(key);
          if (callback != null) {
            callback.onResult(null);
            pendingCallbacks.remove(key);
          }
        }
      }
      return;
    }

    final String appId = AppHolder.getAppId();
    if (appId == null || appId.isEmpty()) {
      IxtafenLog.logLibError("ConfigService", "ServiceAppId不能为空");
      downloadState = state_failed;
      for (String key : new HashMap<>(pendingCallbacks).keySet()) {
        ValueCallback2 callback = pendingCallbacks.get(key);
        if (callback != null) {
          callback.onResult(null);
          pendingCallbacks.remove(key);
        }
      }
      return;
    }

    String url = buildConfigUrl(appId);
    if (debug) {
      IxtafenLog.logLibInfo("ConfigService", url);
    }

    FileDownloader downloader = new FileDownloader();
    downloader.setCacheFactory(new androidx.constraintlayout.core.state.g_2(7));
    // The state is set before the asynchronous download starts, so concurrent fetchConfig or
    // getParam calls see a download in progress and do not start another.
    downloadState = state_downloading;
    downloader.download(url, new FileDownloader.DownloadCallback() {
      @Override
      public void onResult(@NonNull FileDownloader.DownloadInfo info, @NonNull FileDownloader.DownloadResult result) {
      // Status 2 is handled as success and -1 as failure. Any other status changes nothing, so
      // downloadState stays at downloading.
      if (result.status == 2) {
        String content = FileIo.readText(info.path);
        boolean testMode = test;
        if (content == null) {
          IxtafenLog.logLibError("ConfigService", "空的规则配置");
        } else {
          try {
            RuleConfig.parseConfig(new JSONObject(content), testMode);
          } catch (Exception e) {
            IxtafenLog.logLibError("ConfigService", "规则配置失败", e);
          }
        }
        // Marked as loaded even when the content was null or parsing threw. Later getParam calls
        // then answer from whatever RuleConfig.parameters holds, which is null for missing keys.
        downloadState = state_uploaded;
        HashMap<String, ValueCallback2> copy = new HashMap<>(pendingCallbacks);
        for (String key : copy.keySet()) {
          ValueInfo value = RuleConfig.parameters.containsKey(key) ? RuleConfig.parameters.get(key) : null;
          ValueCallback2 callback = copy.get(key);
          if (callback != null) {
            callback.onResult(value);
            pendingCallbacks.remove(key);
          }
        }
        IxtafenLog.logLibInfo("ConfigService", "解析路由配置成功");
        // Writes adCache as an object of the form {key: {url, urlTest, time, timeTest}}, the same
        // shape init reads back on the next start.
        synchronized (IxtafenServiceConfig.class) {
          JSONObject json = new JSONObject();
          for (String key : adCache.keySet()) {
            AdConfigCache cache = adCache.get(key);
            if (cache != null) {
              JSONObject adJson = new JSONObject();
              try {
                adJson.put("url", cache.url);
                adJson.put("urlTest", cache.urlTest);
                adJson.put("time", cache.time);
                adJson.put("timeTest", cache.timeTest);
                json.put(key, adJson);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }
          PrefsCache.putString("ixtafen_service_config_cache", json.toString());
        }
      } else if (result.status == -1) {
        // Each failed download counts once. After the fifth, retryCount is 5 and every later
        // fetchConfig only answers waiting callbacks with null.
        retryCount++;
        downloadState = state_failed;
        for (String key : new HashMap<>(pendingCallbacks).keySet()) {
          ValueCallback2 callback = pendingCallbacks.get(key);
          if (callback != null) {
            callback.onResult(null);
            pendingCallbacks.remove(key);
          }
        }
      }
      }
    });
  }

  /**
   * The system property ixtafen.server (e.g. http://127.0.0.1:8080) points the download at another
   * server, which serves the same path.
   */
  public static String buildConfigUrl(String appId) {
    String url = test
        ? "https://test.cloudconfig.example/cloud-configs/" + appId + ".json"
        : "https://cdn.cloudconfig.example/cloud-configs/" + appId + ".json";
    String server = System.getProperty("ixtafen.server");
    // Keeps the path from "/cloud-configs/" onward. For example, with test true and appId "a1",
    // the result is the server value followed by "/cloud-configs/a1.json".
    return server == null ? url : server + url.substring(url.indexOf("/cloud-configs/"));
  }

  public static void cleanCache() {
    String appId = AppHolder.getAppId();
    if (appId == null || appId.isEmpty()) return;
    String url = buildConfigUrl(appId);
    // Deletes the locally cached download for the current URL, so the next fetch cannot reuse it.
    File file = FileDownloader.getFile(url);
    if (file.exists()) file.delete();
    RuleConfig.parameters.clear();
    // The failed state with a zeroed retry counter makes the next getParam call start a fresh
    // fetchConfig.
    downloadState = state_failed;
    retryCount = 0;
  }

  public static void getParam(@ConfigParams String key, ValueCallback2 callback) {
    synchronized (pendingCallbacks) {
      pendingCallbacks.put(key, callback);
    }
    // In the idle or downloading states the callback stays queued until fetchConfig delivers the
    // result.
    if (downloadState == state_uploaded) {
      ValueInfo value = RuleConfig.parameters.containsKey(key) ? RuleConfig.parameters.get(key) : null;
      callback.onResult(value);
      // Removed only after the callback returns, so a callback that throws leaves its entry
      // queued.
      pendingCallbacks.remove(key);
    } else if (downloadState == state_failed) {
      fetchConfig();
    }
  }

  public static void init(Context context) {
    // getAndSet makes every call after the first return at once, even when called concurrently.
    if (initialized.getAndSet(true)) return;

    AppHolder.init(context);
    FileDownloader.init(context);

    if (AppHolder.isDebug() && ClassChecker.exists("com.ixtafen.lib.console.IxtafenConsole")) {
      IxtafenConsole.registerSwitch("云端服务测试模式", new Strings());
      IxtafenConsole.registerSwitch("云端服务详细日志", new DetailedLogSwitch());
    }

    // Values passed to setTest or setDebug before init survive here. The saved preference strings
    // read next still override both them and the debug-build default.
    if (!testOverridden) test = AppHolder.isDebug();
    if (!debugOverridden) debug = AppHolder.isDebug();

    String testStr = PrefsCache.getString("ixtafen_service_is_test", null);
    if (testStr != null) test = Boolean.parseBoolean(testStr);

    String debugStr = PrefsCache.getString("ixtafen_service_is_debug", null);
    if (debugStr != null) debug = Boolean.parseBoolean(debugStr);

    // Restores the saved ad cache only when nothing is in memory yet. Missing fields default to
    // null or 0. A top-level value that is not an object throws, which aborts loading of the
    // remaining keys.
    if (adCache.isEmpty()) {
      String cacheStr = PrefsCache.getString("ixtafen_service_config_cache", null);
      if (cacheStr != null && !cacheStr.isEmpty()) {
        try {
          JSONObject json = new JSONObject(cacheStr);
          Iterator<String> keys = json.keys();
          while (keys.hasNext()) {
            String key = keys.next();
            JSONObject adJson = json.getJSONObject(key);
            String url = null;
            String urlTest = null;
            long time = 0;
            long timeTest = 0;
            if (adJson.has("url")) {
              try { url = adJson.getString("url"); } catch (JSONException e) { e.printStackTrace(); }
            }
            if (adJson.has("urlTest")) {
              try { urlTest = adJson.getString("urlTest"); } catch (JSONException e) { e.printStackTrace(); }
            }
            if (adJson.has("time")) {
              try { time = adJson.getLong("time"); } catch (JSONException e) { e.printStackTrace(); }
            }
            if (adJson.has("timeTest")) {
              try { timeTest = adJson.getLong("timeTest"); } catch (JSONException e) { e.printStackTrace(); }
            }
            AdConfigCache cache = new AdConfigCache(key);
            cache.url = url;
            cache.urlTest = urlTest;
            cache.time = time;
            cache.timeTest = timeTest;
            adCache.put(key, cache);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    // Runs the first download off the calling thread, after the flags have been set so
    // buildConfigUrl picks the right host.
    TaskExecutor.execute(new Runnable() {
      public void run() {
        fetchConfig();
      }
    });
  }

  public static boolean isDebug() {
    return debug;
  }

  public static boolean isTest() {
    return test;
  }

  public static void reDownloadConfig() {
    String appId = AppHolder.getAppId();
    if (appId == null || appId.isEmpty()) {
      IxtafenLog.logLibError("ConfigService", "ServiceAppId不能为空");
      return;
    }
    String url = buildConfigUrl(appId);
    if (debug) {
      IxtafenLog.logLibInfo("ConfigService", "重新下载：" + url);
    }
    // Downloads without a callback and without touching downloadState or RuleConfig.parameters.
    new FileDownloader().download(url);
  }

  public static void setConfigCacheTime(int seconds) {
    // The 1000L literal makes the multiplication use long arithmetic. For example, 3600 seconds
    // becomes 3,600,000 ms.
    configCacheTime = 1000L * seconds;
  }

  public static void setDebug(boolean value) {
    debug = value;
    // Marks the value as chosen by code, so init does not replace it with the debug-build default.
    debugOverridden = true;
  }

  public static void setTest(boolean value) {
    test = value;
    testOverridden = true;
  }

  public static void skipOnceCache() {
    // Only stores the flag in preferences. Nothing in this class reads it.
    PrefsCache.putBoolean("ixtafen_service_skip_once_cache", true);
  }

  /**
   * Receives null when the key is absent, the download failed, the app id is empty or the retry
   * limit was reached.
   */
  public interface ValueCallback2 {
    void onResult(@Nullable ValueInfo value);
  }
}
