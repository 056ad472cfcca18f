/*
 * Keeps the ad rule configuration for the app and hands per-ad-type URL values to registered
 * callbacks. init must run first: it restores the test and debug flags and the per-key ad config
 * cache from preferences. fetchRules downloads the app's ad rules JSON, feeds it to RuleConfig,
 * answers every callback in ruleCallbacks, and writes adConfigCaches back to preferences. getUrl
 * either answers at once from the parsed rules or waits for the next download result. The download
 * state in ruleStatus and the attempt count in retryCount are static and shared by every caller.
 */
package com.ixtafen.ad.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.core.state.e_2;

import com.ixtafen.ad.core.info.AdConfigCache;
import com.ixtafen.ad.core.info.AdType;
import com.ixtafen.ad.core.info.ValueInfo;
import com.ixtafen.lib.log.IxtafenLog;

import common.Prefs;
import common.Tasks;

import app.AppInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class IxtafenAdConfig {
    /**
     * Keyed by the names read back from the "ixtafen_ad_config_cache" preference; fetchRules
     * serialises this map back under the same key after each successful download.
     */
    public static final Map<String, AdConfigCache> adConfigCaches = new HashMap<>();

    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static long configCacheTime = 0;
    // 1: not loaded, 2: downloading, 3: loaded, 4: download failed
    public static int ruleStatus = 1;
    public static boolean test = false;
    public static int retryCount = 0;
    public static boolean debug = false;

    /**
     * Holds one callback per ad type, and a later registration for the same type replaces the
     * earlier one; entries are never removed, so every download result is also delivered to
     * earlier callers.
     */
    public static final Map<String, RuleCallback> ruleCallbacks = new HashMap<>();

    /**
     * Always registers the callback first. With rules loaded (3) it answers at once from the
     * "ad_<type>_url" rule; after a failed download (4) it starts a new attempt; while not loaded
     * (1) or downloading (2) the callback waits for fetchRules to answer it.
     */
    public static void getUrl(@AdType String adType, RuleCallback callback) {
        synchronized (ruleCallbacks) {
            ruleCallbacks.put(adType, callback);
        }
        if (ruleStatus == 3) {
            ValueInfo item = RuleConfig.getValue("ad_" + adType + "_url");
            callback.onResult(item);
        } else if (ruleStatus == 4) {
            fetchRules();
        }
    }

    public static void fetchRules() {
        // Caps attempts at five in total, because retryCount is only ever incremented here and
        // never reset.
        if (retryCount >= 5) {
            return;
        }
        // Only starts a download from the not-loaded or failed states, so calls made while a
        // download is running or after rules are loaded do nothing.
        if (ruleStatus == 1 || ruleStatus == 4) {
            retryCount++;
            String url = "https://cdn.example/apps/" + AppInfo.getAppId() + "/ads.json";
            if (debug) {
                IxtafenLog.logLibInfo("IxtafenAd", url);
            }
            FileDownloader fileDownloader = new FileDownloader();
            fileDownloader.setCacheFactory(e_2.e);
            // Set before the download starts so that further fetchRules or getUrl calls do not
            // start a second download.
            ruleStatus = 2;
            fileDownloader.download(url, new FileDownloader.DownloadListener() {
                @Override
                public void onResult(@NonNull FileDownloader.DownloadResponse response, @NonNull FileDownloader.DownloadResult result) {
                    // Status 2 is treated as a finished download and -1 as a failure; any other
                    // status changes nothing and answers no callback.
                    if (result.status == 2) {
                        String configResponse = Encodings.ByteStrings.toText(response.data);
                        boolean isTest = test;
                        if (configResponse != null) {
                            try {
                                JSONObject json = new JSONObject(configResponse);
                                RuleConfig.parse(json, isTest);
                            } catch (Exception e) {
                                IxtafenLog.logLibError("IxtafenAd", "解析内推广告规则配置失败", e);
                            }
                        } else {
                            IxtafenLog.logLibError("IxtafenAd", "空的内推广告规则配置");
                        }
                        // The state becomes loaded even when the body was empty or failed to
                        // parse, so later getUrl calls answer from whatever RuleConfig holds and
                        // no retry happens.
                        ruleStatus = 3;
                        // Iterates over a copy, so a callback that calls getUrl and registers
                        // another callback does not change the map being looped over.
                        Map<String, RuleCallback> ruleCallbacks = new HashMap<>(IxtafenAdConfig.ruleCallbacks);
                        for (String adType : ruleCallbacks.keySet()) {
                            ValueInfo item = RuleConfig.getValue("ad_" + adType + "_url");
                            if (item != null) {
                                item.getString();
                            }
                            RuleCallback callback = ruleCallbacks.get(adType);
                            if (callback != null) {
                                callback.onResult(item);
                            }
                        }
                        IxtafenLog.logLibInfo("IxtafenAd", "解析内推广告路由成功");
                        // Writes each cache entry as an object with url, urlTest, time and
                        // timeTest, the same layout that init reads back.
                        synchronized (IxtafenAdConfig.class) {
                            JSONObject json = new JSONObject();
                            for (String key : adConfigCaches.keySet()) {
                                AdConfigCache config = adConfigCaches.get(key);
                                if (config != null) {
                                    JSONObject _json = new JSONObject();
                                    try {
                                        _json.put("url", config.url);
                                        _json.put("urlTest", config.urlTest);
                                        _json.put("time", config.time);
                                        _json.put("timeTest", config.timeTest);
                                        json.put(key, _json);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            String cache = json.toString();
                            Prefs.instance.putString("ixtafen_ad_config_cache", cache);
                        }
                    } else if (result.status == -1) {
                        IxtafenLog.logLibInfo("IxtafenAd", "下载内推广告路由失败" + (result.error != null ? result.error.message : null));
                        // Marks the failure so that the next getUrl call triggers another attempt,
                        // up to the five-attempt cap.
                        ruleStatus = 4;
                        Map<String, RuleCallback> ruleCallbacks = new HashMap<>(IxtafenAdConfig.ruleCallbacks);
                        for (String adType : ruleCallbacks.keySet()) {
                            RuleCallback callback = IxtafenAdConfig.ruleCallbacks.get(adType);
                            if (callback != null) {
                                // Callers receive null on failure and may be answered again with a
                                // real value if a later attempt succeeds.
                                callback.onResult(null);
                            }
                        }
                    }
                }
            });
        }
    }

    public static void init(Context context) {
        // getAndSet makes the setup run only on the first call, even when several threads call
        // init.
        if (!initialized.getAndSet(true)) {
            AppInfo.init(context);
            FileDownloader.init(context);

            String test = Prefs.getString("ixtafen_ad_is_test", null);
            // The flags are stored as strings; Boolean.parseBoolean yields true only for "true" in
            // any letter case, so any other stored text sets the flag to false.
            if (test != null) {
                IxtafenAdConfig.test = Boolean.parseBoolean(test);
            }
            test = Prefs.getString("ixtafen_ad_is_debug", null);
            if (test != null) {
                IxtafenAdConfig.debug = Boolean.parseBoolean(test);
            }

            // Restores from preferences only while the map is empty, so entries already in memory
            // are not overwritten.
            if (adConfigCaches.isEmpty()) {
                String cache = Prefs.getString("ixtafen_ad_config_cache", null);
                if (cache != null && !cache.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(cache);
                        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                            String key = it.next();
                            // If a value is not a JSON object this throws; the outer catch then
                            // stops the loop, keeping the entries already added and skipping the
                            // rest.
                            JSONObject _json = json.getJSONObject(key);
                            String url = null;
                            String urlTest = null;
                            long time = 0;
                            long timeTest = 0;
                            // Each field is read on its own, so a missing or mistyped field leaves
                            // url or urlTest null and time or timeTest 0 without dropping the
                            // entry.
                            if (_json.has("url")) {
                                try {
                                    url = _json.getString("url");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (_json.has("urlTest")) {
                                try {
                                    urlTest = _json.getString("urlTest");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (_json.has("time")) {
                                try {
                                    time = _json.getLong("time");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (_json.has("timeTest")) {
                                try {
                                    timeTest = _json.getLong("timeTest");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            AdConfigCache config = new AdConfigCache(key);
                            config.url = url;
                            config.urlTest = urlTest;
                            config.time = time;
                            config.timeTest = timeTest;
                            adConfigCaches.put(key, config);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            Tasks.register(new androidx.core.widget.b_2(context));
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isTest() {
        return test;
    }

    public static void setConfigCacheTime(int seconds) {
        // Converts seconds to milliseconds; the 1000L makes the multiplication long, so 3600 gives
        // 3600000 and a large int cannot overflow.
        IxtafenAdConfig.configCacheTime = seconds * 1000L;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setTest(boolean isTest) {
        IxtafenAdConfig.test = isTest;
    }

    public interface RuleCallback {
        void onResult(@Nullable ValueInfo item);
    }
}
