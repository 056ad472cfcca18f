/*
 * Turns messages in the "sys.ad" namespace into AdEventInfo objects and forwards them to
 * Analytics.trackAdEvent. Ad id, provider, type, unit and flags are copied from message
 * parameters. has-ad is copied only when the message carries it, and revenue only for "ad_revenue"
 * messages. "ad_call" messages whose ad type is banner or other are dropped before any conversion.
 */
package com.ixtafen.lib.status;

import androidx.annotation.NonNull;

import app.analytics2.Analytics;

import com.ixtafen.lib.event.info.AdEventInfo;
import com.ixtafen.lib.message.Message;
import com.ixtafen.lib.message.MessageFactory;
import com.ixtafen.lib.message.MessageParam;

public class AdMsgFactory extends MessageFactory {

    private AdEventInfo toEventInfo(Message message) {
        AdEventInfo.Builder builder = new AdEventInfo.Builder(message.getName())
                .setAdId(message.getString(MessageParam.Ad.AD_ID))
                .setAdProvider(message.getString(MessageParam.Ad.AD_PROVIDER))
                .setAdType(message.getString(MessageParam.Ad.AD_TYPE))
                .setAdUnit(message.getString(MessageParam.Ad.AD_UNIT));
        // Checking contains first leaves the builder's own has-ad default in place when the
        // parameter is absent.
        if (message.contains(MessageParam.Ad.HAS_AD)) {
            builder.setHasAd(message.getBoolean(MessageParam.Ad.HAS_AD));
        }
        builder.setFlags(message.getString(MessageParam.Ad.FLAGS));
        // Revenue is read only for "ad_revenue", so other events never call getDouble for it.
        if (message.getName().equals("ad_revenue")) {
            builder.setRevenue(message.getDouble(MessageParam.Ad.REVENUE));
        }
        return builder.build();
    }


    @Override
    public void onReceive(@NonNull Message message) {
        // The constant comes first in each equals call, so a missing ad type simply fails the
        // match instead of throwing.
        if (message.getName().equals("ad_call")
                && ("banner".equals(message.getString(MessageParam.Ad.AD_TYPE))
                || "other".equals(message.getString(MessageParam.Ad.AD_TYPE)))
        ) {
            return;
        }
        Analytics.trackAdEvent(toEventInfo(message));
    }

    @NonNull
    @Override
    public String onGetNameSpace() {
        return "sys.ad";
    }
}
