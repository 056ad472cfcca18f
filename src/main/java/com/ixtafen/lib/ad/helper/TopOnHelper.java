/*
 * Builds revenue and lifetime-value events from an AdInfo. eventAdRevenue sends every ad's scaled
 * revenue through IxtafenEvent. ltvEvent sends an Adjust event only for ads of type video from the
 * three platform codes it lists, and ignores all others.
 */
package com.ixtafen.lib.ad.helper;

import android.os.Bundle;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ixtafen.lib.event.helper.AdjustHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class TopOnHelper {
    public static void eventAdRevenue(AdInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", info.getType());
        bundle.putString("ad_provider", info.getPlatform());
        bundle.putString("ad_currency", info.getRevenueCurrencyCode());
        // Divides the price by 1000 and rounds half-up to six decimals. For example, 1.2345678
        // becomes 0.0012345678 and then 0.001235.
        bundle.putDouble("revenue", BigDecimal.valueOf(info.getRevenuePrice() / 1000.0).setScale(6, RoundingMode.HALF_UP).doubleValue());
        bundle.putString("ad_mediation", IxtafenCore.getAdSdk());
        IxtafenEvent.event("ad_revenue", bundle);
    }

    public static void ltvEvent(String eventName, AdInfo ad) {
        if ("video".equals(ad.getType())) {
            String adNet = null;
            if ("8".equals(ad.getPlatform())) {
                adNet = "Tencent";
            } else if ("28".equals(ad.getPlatform())) {
                adNet = "kuaishou";
            } else if ("15".equals(ad.getPlatform())) {
                adNet = "Toutiao";
            }
            // Any other platform leaves adNet null, so no event is sent.
            if (adNet != null) {
                Map<String, String> map = new HashMap<>();
                map.put("ad_pid", ad.getCode());//广告位id
                map.put("ad_adtype", ad.getType());
                map.put("ad_adnet", adNet);
                map.put("ad_event", "1");
                // The current time in whole seconds since the Unix epoch, as a decimal string.
                map.put("ad_date", String.valueOf(System.currentTimeMillis() / 1000));
                AdjustHelper.trackEvent(eventName, map);
            }
        }
    }
}
