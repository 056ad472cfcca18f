/*
 * Reads device and region identifiers for the SDK. It prefers values already held in
 * AppStart.cache and falls back to the system locale, Google Play services or an id built locally.
 * The geo keys read here are written by GeoUtils.setGeoInfo, so getAreaCode and getCty reflect the
 * last geo response. Whichever advertising-id lookup succeeds first stores the id under
 * "gp_ad_id". getAreaCode, getCty and getGIdInThread dereference AppStart.cache without a null
 * check, so it must be set before they run.
 */
package com.ew.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import b.c.b.a.LogMessageBuilder;

import com.common.utils.AppUtils;
import com.common.utils.CacheUtils;
import com.common.utils.DLog;
import com.common.utils.LocalUtils;
import com.common.utils.PlayServicesUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;
import com.ew.sdk.plugin.MarketInfo;

import java.util.UUID;

/**
 * Desc 辅助工具类
 **/
public class CommonUtils {

    /**
     * 获取areacode
     *
     * @return 缓存的areacode
     */
    public static String getAreaCode() {
        return AppStart.cache.getString("geo_areacode");
    }

    /**
     * 获取国家和地区信息
     *
     * @return 缓存的国家/地区代码，没有时使用系统区域设置
     */
    public static String getCty() {
        String cty = AppStart.cache.getString("geo_cty");
        // A missing or empty cached country, for example before any geo response has arrived,
        // falls back to the device locale's country.
        if (TextUtils.isEmpty(cty)) {
            cty = LocalUtils.getCtyByLocale();
        }
        return cty;
    }

    public static String getGIdInThread(Context context) {
        // The synchronous Play lookup below is only attempted off the main looper, and a
        // main-thread caller gets "" even when an id is already cached.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return "";
        } else {
            String adId = AppStart.cache.getString("gp_ad_id");
            if (TextUtils.isEmpty(adId)) {
                adId = PlayServicesUtils.getPlayAdId(context);
                // Only a non-empty id is cached, so a failed lookup is tried again on the next
                // call.
                if (!TextUtils.isEmpty(adId)) {
                    AppStart.cache.put("gp_ad_id", adId);
                }
            }

            return adId;
        }
    }

    public static String getPlayAdId(Context context) {
        CacheUtils cacheUtil = AppStart.cache;
        if (cacheUtil == null) {
            return null;
        } else {
            String adId = cacheUtil.getString("gp_ad_id");
            if (!TextUtils.isEmpty(adId)) {
                return adId;
            } else {
                // The lookup is asynchronous, so this call returns the empty cached value at once
                // and the listener fills the cache for later calls.
                PlayServicesUtils
                        .getPlayAdId(context, new PlayServicesUtils.PlayAdIdReadListener() {
                            @Override
                            public void onPlayAdIdRead(String playAdId) {
                                if (DLog.isDebug()) LogMessageBuilder.log("[GID] playAdId: ", playAdId);

                                if (!TextUtils.isEmpty(playAdId)) {
                                    AppStart.cache.put("gp_ad_id", playAdId);
                                }
                            }
                        });
                return adId;
            }
        }
    }

    public static String getTerminalId() {
        String terminalId = "";

        String deviceKey = "";
        try {
            // deviceKey is "35" followed by thirteen digits, each the last digit of a Build
            // field's length; for example a BRAND of "google" (6 chars) adds 6, and a 12-char
            // MODEL adds 2.
            deviceKey = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
                    + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                    + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                    + Build.USER.length() % 10;
            String serial = "serial";
            // If reading SERIAL by reflection throws, for example on a missing field or a null
            // value, control goes to the catch below, which hashes the literal "serial" instead.
            serial = Build.class.getField("SERIAL").get((Object) null).toString();
            // Each int hashCode is widened to long, so the two halves of the UUID are
            // sign-extended 32-bit values.
            terminalId = (new UUID((long) deviceKey.hashCode(), (long) serial.hashCode())).toString();
        } catch (Exception e) {
            try {
                String serial = "serial";
                terminalId = (new UUID((long) deviceKey.hashCode(), (long) serial.hashCode())).toString();
            } catch (Exception ignored) {
            }
        }

        // This is reached only if no UUID could be built above. A random UUID is then made once
        // and kept under "game_terminalId", so later calls return the same value.
        if (TextUtils.isEmpty(terminalId) && AppStart.cache != null) {
            deviceKey = AppStart.cache.getString("game_terminalId");
            if (TextUtils.isEmpty(deviceKey)) {
                deviceKey = UUID.randomUUID().toString();
                AppStart.cache.put("game_terminalId", deviceKey);
            }

            terminalId = deviceKey;
        }

        return terminalId;
    }

    /**
     * 渠道是否已安装
     *
     * @return true已安装；false未安装
     */
    public static boolean marketIsInstall(String market) {
        // A market name missing from Constant.marketInfos gives false without checking installed
        // packages.
        MarketInfo marketInfo = Constant.marketInfos.get(market);
        return marketInfo != null && AppUtils.isInstallPackage(AppStart.mApp, marketInfo.pkgname);
    }

}
