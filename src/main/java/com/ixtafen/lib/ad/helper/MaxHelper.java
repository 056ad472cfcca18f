/*
 * Reports ad revenue on the AppLovin MAX path to Firebase and Adjust. aroEvent sends one
 * ad_impression event per ad, using the network, format and ad unit read from the ad's data map.
 * taichiEvent runs three threshold accumulators like those in AdmobHelper, and trackAdRevenue
 * hands the revenue to AdjustHelper. Each public method returns early when SdkManager.hasSdkX() is
 * true, and the two Firebase methods also require their plugin-config switch. Here the price is
 * used as reported, without dividing, and the currency is always USD.
 */
package com.ixtafen.lib.ad.helper;

import util.BundleHelper;

import android.content.Context;
import android.os.Bundle;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.event.helper.AdjustHelper;
import com.ixtafen.lib.log.IxtafenLog;

public class MaxHelper {

    /**
     * google幻分析打点
     */
    public static void aroEvent(Context context, AdInfo ad) {
        if (!IxtafenCore.getSdkLocalConfig().getPluginConfig().canAro()) {
            return;
        }
        if (SdkManager.hasSdkX())
            return;
        String networkName = ad.getData("networkName");
        String format = ad.getData("format.label");
        String adUnitId = ad.getData("adUnitId");
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_unit_name", adUnitId);// 传递广告位信息
        bundle.putString("ad_format", format);//: 传递广告类型（格式）
        bundle.putString("ad_source", networkName);// 传递广告来源
        // The raw price goes in unchanged, unlike AdmobHelper.getRevenue, which divides by one
        // million.
        bundle.putDouble("value", ad.getRevenuePrice());// 传递广告收入金额，数值类型，单位：金额，如$3.99传递3.99
        bundle.putString("currency", "USD");// 美元单位
        IxtafenEvent.eventFirebase(context,"ad_impression", bundle);
    }

    private static void revenue01(Context context, AdInfo ad) {
        // Shares this preference key with AdmobHelper.revenue01, so revenue from both helpers adds
        // to one total and either helper may send it.
        float revenueCache = SharedPreferencesHelper.getValue("ixtafen_sdk_revenue_cache", 0f);
        float revenueInfo = (float) ad.getRevenuePrice();
        revenueCache += revenueInfo;
        IxtafenLog.i("【广告价格-01】【" + ad.getType() + "】:当前价格=" + revenueInfo + "，累计价格=" + revenueCache);
        // Example: a cached 0.095 plus 0.01 gives 0.105, which is above 0.1, so
        // Total_Ads_Revenue_01 is sent with 0.105 and the stored total becomes zero.
        if (revenueCache > 0.1f) {
            Bundle bundle = BundleHelper.bundleOf("currency", "USD");
            bundle.putDouble("value", revenueCache);
            IxtafenEvent.eventFirebase(context,"Total_Ads_Revenue_01", bundle);
            revenueCache = 0.0f;
        }
        SharedPreferencesHelper.setValue("ixtafen_sdk_revenue_cache", revenueCache);
    }


    private static void revenue001(Context context, AdInfo ad) {
        float revenueCache = SharedPreferencesHelper.getValue("ixtafen_sdk_revenue_cache_001", 0f);
        float revenueInfo = (float) ad.getRevenuePrice();
        revenueCache += revenueInfo;
        IxtafenLog.i("【广告价格-001】【" + ad.getType() + "】:当前价格=" + revenueInfo + "，累计价格=" + revenueCache);
        // This is the lowest of the three thresholds. Any single price above 0.01 is sent on its
        // own, and smaller ones add up until their sum passes it.
        if (revenueCache > 0.01f) {
            Bundle bundle = BundleHelper.bundleOf("currency", "USD");
            bundle.putDouble("value", revenueCache);
            IxtafenEvent.eventFirebase(context,"Total_Ads_Revenue_001", bundle);
            revenueCache = 0.0f;
        }
        SharedPreferencesHelper.setValue("ixtafen_sdk_revenue_cache_001", revenueCache);
    }


    private static void revenue005(Context context, AdInfo ad) {
        float revenueCache = SharedPreferencesHelper.getValue("ixtafen_sdk_revenue_cache_005", 0f);
        float revenueInfo = (float) ad.getRevenuePrice();
        revenueCache += revenueInfo;
        IxtafenLog.i("【广告价格-005】【" + ad.getType() + "】:当前价格=" + revenueInfo + "，累计价格=" + revenueCache);
        if (revenueCache > 0.05f) {
            Bundle bundle = BundleHelper.bundleOf("currency", "USD");
            bundle.putDouble("value", revenueCache);
            IxtafenEvent.eventFirebase(context,"Total_Ads_Revenue_005", bundle);
            revenueCache = 0.0f;
        }
        SharedPreferencesHelper.setValue("ixtafen_sdk_revenue_cache_005", revenueCache);
    }

    /**
     * Checks hasSdkX before the plugin switch, the reverse of aroEvent. Each accumulator reads and
     * writes only its own key, so their fixed order does not change any total.
     */
    public static void taichiEvent(Context context, AdInfo ad) {
        if (SdkManager.hasSdkX())
            return;
        if (!IxtafenCore.getSdkLocalConfig().getPluginConfig().canTaichi()) {
            return;
        }
        revenue01(context, ad);
        revenue001(context, ad);
        revenue005(context, ad);
    }

    public static void trackAdRevenue(AdInfo ad) {
        if (SdkManager.hasSdkX())
            return;
        // Sends only when Adjust is enabled, passing the price unchanged under the fixed source
        // name applovin_max_sdk.
        if (SdkManager.canAdjust()) {
            final String networkName = ad.getData("networkName");
            final String placement = ad.getData("placement");
            final String adUnitId = ad.getData("adUnitId");
            AdjustHelper.trackAdRevenue("applovin_max_sdk",
                    ad.getRevenuePrice(),
                    networkName,
                    adUnitId,
                    placement);
        }
    }
}
