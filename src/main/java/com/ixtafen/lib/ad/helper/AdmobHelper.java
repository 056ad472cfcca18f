/*
 * Turns each ad revenue report into running totals kept in SharedPreferences, and sends a Firebase
 * event whenever a total passes its threshold. When the plugin config allows it, taichiEvent feeds
 * the same ad through three accumulators in turn. Each accumulator has its own preference key,
 * threshold and event name. Each one reads its total, adds the converted price, sends and zeroes
 * the total once it exceeds the threshold, then writes it back. MaxHelper reads and writes the
 * same three keys, so both helpers add to one set of totals.
 */
package com.ixtafen.lib.ad.helper;

import util.BundleHelper;

import android.content.Context;
import android.os.Bundle;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.log.IxtafenLog;

public class AdmobHelper {
    /**
     * Divides the reported price by one million, so a price of 25000 yields 0.025.
     */
    public static double getRevenue(AdInfo ad) {
        return ad.getRevenuePrice() / 1000000d;
    }

    private static void revenue01(Context context, AdInfo ad) {
        float revenueCache = SharedPreferencesHelper.getValue("ixtafen_sdk_revenue_cache", 0f);
        float revenueInfo = (float) getRevenue(ad);
        String currencyCode = ad.getRevenueCurrencyCode();
        // The price is converted by getRevenue before it is added here.
        revenueCache += revenueInfo;
        IxtafenLog.i("【广告价格-01】【" + ad.getType() + "】:当前价格=" + revenueInfo + "，累计价格=" + revenueCache);
        // The test is strictly greater, so a total of exactly 0.1 stays cached. For example, a
        // cached 0.08 plus 0.025 gives 0.105, which is sent as the event value and then reset to
        // zero.
        if (revenueCache > 0.1f) {
            Bundle bundle = BundleHelper.bundleOf("currency", currencyCode);
            bundle.putDouble("value", revenueCache);
            IxtafenEvent.eventFirebase(context, "Total_Ads_Revenue_01", bundle);
            revenueCache = 0.0f;
        }
        // Written on every call, so a total that was sent is stored as zero and one that was not
        // sent carries over to the next ad.
        SharedPreferencesHelper.setValue("ixtafen_sdk_revenue_cache", revenueCache);
    }


    private static void revenue001(Context context, AdInfo ad) {
        float revenueCache = SharedPreferencesHelper.getValue("ixtafen_sdk_revenue_cache_001", 0f);
        float revenueInfo = (float) getRevenue(ad);
        String currencyCode = ad.getRevenueCurrencyCode();
        revenueCache += revenueInfo;
        IxtafenLog.i("【广告价格-001】【" + ad.getType() + "】:当前价格=" + revenueInfo + "，累计价格=" + revenueCache);
        if (revenueCache > 0.01f) {
            Bundle bundle = BundleHelper.bundleOf("currency", currencyCode);
            bundle.putDouble("value", revenueCache);
            IxtafenEvent.eventFirebase(context, "Total_Ads_Revenue_001", bundle);
            revenueCache = 0.0f;
        }
        SharedPreferencesHelper.setValue("ixtafen_sdk_revenue_cache_001", revenueCache);
    }


    private static void revenue005(Context context, AdInfo ad) {
        float revenueCache = SharedPreferencesHelper.getValue("ixtafen_sdk_revenue_cache_005", 0f);
        float revenueInfo = (float) getRevenue(ad);
        String currencyCode = ad.getRevenueCurrencyCode();
        revenueCache += revenueInfo;
        IxtafenLog.i("【广告价格-005】【" + ad.getType() + "】:当前价格=" + revenueInfo + "，累计价格=" + revenueCache);
        if (revenueCache > 0.05f) {
            Bundle bundle = BundleHelper.bundleOf("currency", currencyCode);
            bundle.putDouble("value", revenueCache);
            IxtafenEvent.eventFirebase(context, "Total_Ads_Revenue_005", bundle);
            revenueCache = 0.0f;
        }
        SharedPreferencesHelper.setValue("ixtafen_sdk_revenue_cache_005", revenueCache);
    }

    /**
     * google幻分析打点
     */
    public static void taichiEvent(Context context, AdInfo ad) {
        if (!IxtafenCore.getSdkLocalConfig().getPluginConfig().canTaichi()) {
            return;
        }
        revenue01(context, ad);
        revenue001(context, ad);
        revenue005(context, ad);
    }
}
