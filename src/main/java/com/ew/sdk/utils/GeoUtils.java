/*
 * Fetches the device's geo record from a geo server and stores the JSON from the response's "geo"
 * header in AppStart.cache and Constant. updateGeo is the entry point. It clears the failed-server
 * list and skips the request when a callback is given and the last update is still fresh. On a
 * network failure the server URL is added to failedGeoServers and reUpdateGeo asks
 * Constant.getUrlGeoServer for another server. This repeats until that method returns an empty
 * URL. Each success goes through setGeoInfo and stores geo_last_update_time before the callback
 * runs.
 */
package com.ew.sdk.utils;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;
import com.ew.sdk.plugin.InfoUpdateCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***************************************************************
 * 描述： 地理位置工具类
 **************************************************************/
public class GeoUtils {

    /**
     * This holds the servers that failed in the current round and is passed to
     * Constant.getUrlGeoServer to choose another one.
     */
    public static List<String> failedGeoServers = new ArrayList<>();

    public static List getFailedGeoServers() {
        return failedGeoServers;
    }

    public static void reUpdateGeo(final InfoUpdateCallback updateCallback) {

        final String serverUrl = Constant.getUrlGeoServer(failedGeoServers);
        // An empty URL means no server is left, so the retry chain ends here and the callback is
        // never called.
        if (TextUtils.isEmpty(serverUrl)) {
            if (DLog.isDebug()) {
                DLog.d("geo update serverurl is null");
            }
            return;
        }

        HttpUtils.get(Constant.getUrlGeo(serverUrl, Constant.currentDomain), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                DLog.e("geo update onFailure", e);
                // Each failure adds one server and recurses, and the chain ends only when
                // getUrlGeoServer returns no URL.
                getFailedGeoServers().add(serverUrl);
                reUpdateGeo(updateCallback);
            }

            @Override
            public void onResponse(Response response) {
                // A response without a "geo" header still clears the list but leaves the cache
                // untouched and skips the callback.
                getFailedGeoServers().clear();

                final List<String> geos = response.responseHeader.get("geo");
                if (geos != null && geos.size() > 0) {
                    setGeoInfo(geos.get(0));

                    if (DLog.isDebug()) {
                        DLog.d("geo update " + geos.get(0));
                    }
                    // update geo time
                    AppStart.cache.putLong("geo_last_update_time", System.currentTimeMillis());
                    // 执行外部回调
                    if (updateCallback != null) {
                        updateCallback.onCall();
                    }
                }
            }
        });

    }

    public static void setGeoInfo(String geo) {
        // The raw JSON is stored before parsing, so it is kept even if parsing throws. optString
        // stores "" for any missing key.
        AppStart.cache.putString("geo_info", geo);
        try {
            JSONObject jsonObject = new JSONObject(geo);
            String cty = jsonObject.optString("cty");
            AppStart.cache.putString("geo_cty", cty);
            String code = jsonObject.optString("code");
            AppStart.cache.putString("geo_areacode", code);
            String ip = jsonObject.optString("ip");
            AppStart.cache.putString("ip", ip);
            String ipfeature = jsonObject.optString("ipfeature");
            AppStart.cache.putString("ipfeature", ipfeature);
            // getCty re-reads geo_cty and falls back to the locale when the response had no "cty".
            Constant.cty = CommonUtils.getCty();
            Constant.ip = AppStart.cache.getString("ip");
            Constant.ipfeature = AppStart.cache.getString("ipfeature");

            int iseu = jsonObject.optInt("iseu");
            // With the policy shown, a change from a stored non-EU value (0) to EU (1) clears
            // consent so it must be given again. A non-EU response sets consent, and EU after EU
            // keeps the current choice.
            if (Constant.showPolicy) {
                if (iseu == 1 && Constant.iseu == 0) {
                    Constant.agreePolicy = false;
                    Constant.confirm_gdpr = false;
                } else if (iseu == 0) {
                    Constant.agreePolicy = true;
                    Constant.confirm_gdpr = true;
                }
            }
            Constant.iseu = iseu;
            AppStart.cache.putInt("is_eu", Constant.iseu);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * 更新geo value
     *
     * @param updateCallback InfoUpdateCallback
     */
    public static void updateGeo(final InfoUpdateCallback updateCallback) {

        failedGeoServers.clear();
        final String serverUrl = Constant.getUrlGeoServer(failedGeoServers);
        if (TextUtils.isEmpty(serverUrl)) {
            if (DLog.isDebug()) {
                DLog.d("geo update serverurl is null");
            }
            return;
        }

        long lastTime = AppStart.cache.getLong("geo_last_update_time");
        long currentTime = System.currentTimeMillis();
        // The default window is 604800 seconds (7 days). A positive Constant.geoUpdateTime
        // replaces it and is also compared in seconds.
        long diff = 3600L * 24L * 7L;
        if (Constant.geoUpdateTime > 0) {
            diff = Constant.geoUpdateTime;
        }
        if (DLog.isDebug()) {
            DLog.d("geo update time==>" + Constant.geoUpdateTime + ",diff==>" + diff);
        }

        // For example, an update 3 days ago gives 259200 seconds, which is not above 604800, so
        // with a callback no request is sent.
        long between = (currentTime - lastTime) / 1000;
        // A null callback always forces a request.
        if (updateCallback == null || between > diff) {
            HttpUtils.get(Constant.getUrlGeo(serverUrl, Constant.currentDomain), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    DLog.e("geo update onFailure", e);
                    getFailedGeoServers().add(serverUrl);
                    reUpdateGeo(updateCallback);
                }

                @Override
                public void onResponse(Response response) {
                    final List<String> geos = response.responseHeader.get("geo");

                    if (geos != null && geos.size() > 0) {
                        setGeoInfo(geos.get(0));

                        if (DLog.isDebug()) {
                            DLog.d("geo update " + geos.get(0));
                        }
                        // update geo time
                        AppStart.cache.putLong("geo_last_update_time", System.currentTimeMillis());
                        // 执行外部回调
                        if (updateCallback != null) {
                            updateCallback.onCall();
                        }
                    }
                }
            });
        } else {
            // On the fresh-cache path the callback runs only when an IP from an earlier response
            // is known, and otherwise nothing is notified.
            if (!TextUtils.isEmpty(Constant.ip)) {
                updateCallback.onCall();
            }
        }
    }
}
