/*
 * Sends Adjust event tokens either through the SdkX layer or straight to the Adjust SDK. In the
 * direct path, tokens are held in a static list while initialized is false and canInitEvent()
 * returns true. init builds the Adjust config and registers an attribution listener that copies
 * the tracker name and Adjust id into Analytics user properties. It then sets initialized and
 * replays the held tokens. The IMEI and OAID readers pass straight through to the Adjust plugins.
 */
package app.analytics4;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.SdkxKt;

import java.util.ArrayList;

import sdk.AppHolder;
import app.sdk.SdkFlags;
import app.analytics2.Analytics;

public final class AdjustTracker {

    /**
     * Tokens held before init; init drains this list and then clears it.
     */
    public static ArrayList<String> pendingEvents = new ArrayList<>();
    public static boolean initialized = false;

    public static void trackEvent(String eventToken){
        if(SdkFlags.useSdkX()){
            SdkxKt.getSdkX().trackEvent(EventEndPoint.ADJUST, eventToken, null);
        }else {
            // Sends immediately once initialized, or whenever canInitEvent() is false; only the
            // remaining case queues the token.
            if (initialized || !AppHolder.localConfig.canInitEvent()) {
                Adjust.trackEvent(new AdjustEvent(eventToken));
            } else {
                pendingEvents.add(eventToken);
            }
        }
    }

    public static void init(Context applicationContext, String appToken, boolean debug) {
        IxtafenLog.logSdkInfo("【Adjust】初始化成功");
        // debug selects the sandbox environment and verbose logging; otherwise production with the
        // default log level.
        AdjustConfig config = new AdjustConfig(applicationContext, appToken, debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        if(debug){
            config.setLogLevel(LogLevel.VERBOSE);
        }

        // Adjust 4.32.0 has no Facebook app id setting (setFbAppId came with a later version).
        config.setOnAttributionChangedListener(AdjustTracker::onAttribution);

        Adjust.onCreate(config);

        // Set before the replay so trackEvent sends instead of appending to the list being
        // iterated, which would throw ConcurrentModificationException.
        initialized = true;
        for (String event : pendingEvents) {
            trackEvent(event);
        }
        // Replay cannot add entries here because initialized is already true, so clearing drops
        // only the tokens just sent.
        pendingEvents.clear();
    }

    public static void onAttribution(AdjustAttribution attribution) {
        // Analytics.setUserProperty takes the value first and the property name second.
        Analytics.setUserProperty(attribution.trackerName, "adjust_tracker_name");
        Analytics.setUserProperty(Adjust.getAdid(), "adjust_id");
    }

    public static void readImei() {
        AdjustImei.readImei();
    }

    public static void readOaid() {
        AdjustOaid.readOaid();
    }
}
