/*
 * Each call gets the SdkX instance and sends to one endpoint: Adjust for token-only events, YF for
 * named events and user properties.
 */
package com.ixtafen.lib.event.helper;

import androidx.annotation.Nullable;

import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.SdkxKt;

import java.util.Map;

/**
 * Hands events and user properties to SdkX when it is bundled; SdkX then queues and sends them
 * itself.
 */
public class SdkXHelper {

    public static void eventAdjust(String eventToken) {
        // Only the token is passed, so these Adjust events carry no properties.
        SdkxKt.getSdkX().trackEvent(EventEndPoint.ADJUST, eventToken, null);
    }

    public static void eventYF(String eventName, @Nullable Map<String, Object> properties) {
        SdkxKt.getSdkX().trackEvent(EventEndPoint.YF, eventName, properties);
    }

    public static void setUserPropertyYF(String key, Object value) {
        SdkxKt.getSdkX().setUserProperty(EventEndPoint.YF, key, value);
    }
}
