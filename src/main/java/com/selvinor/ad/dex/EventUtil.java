/*
 * Builds EventMsg objects stamped with the app name and country, and queues them through
 * EventUtil$event$1 on RxJava's IO thread. init should run first; until then appName and country
 * are empty strings and every message carries them.
 */
package com.selvinor.ad.dex;

import android.content.Context;

import com.cyvanix.framework.utils.RxJavaUtil;
import com.selvinor.ad.dex.msg.EventMsg;

import java.util.Locale;

public final class EventUtil {
    public static final EventUtil INSTANCE = new EventUtil();
    public static String appName = "";
    public static String country = "";

    public final EventMsg createMessage() {
        EventMsg eventMsg = new EventMsg();
        eventMsg.setApp(appName);
        eventMsg.setCountry(country);
        return eventMsg;
    }

    public final void sendEvent(EventMsg eventMsg) {
        // Only messages with a non-empty event name are queued, and the network work never runs on
        // the caller's thread.
        if (eventMsg.getEvent().length() > 0) {
            RxJavaUtil.runOnIOThread(new EventUtil$event$1(eventMsg));
        }
    }

    public final void eventClickAd(String pkg, String adType, String adGroup) {
        // A null package means no message is built or sent at all.
        if (pkg == null) {
            return;
        }
        EventMsg eventMsg = createMessage();
        eventMsg.setEvent("click_ad");
        eventMsg.setAdGroup(adGroup);
        eventMsg.setAdType(adType);
        eventMsg.setPkg(pkg);
        sendEvent(eventMsg);
    }

    public final void eventShowAd(String pkg, String adType, String adGroup) {
        if (pkg == null) {
            return;
        }
        EventMsg eventMsg = createMessage();
        eventMsg.setEvent("show_ad");
        eventMsg.setAdGroup(adGroup);
        eventMsg.setAdType(adType);
        eventMsg.setPkg(pkg);
        sendEvent(eventMsg);
    }

    public final void init(Context context, String appName) {
        // The country is read from the default locale once, at init, and is not refreshed if the
        // locale changes later; the context argument is not used.
        country = Locale.getDefault().getCountry();
        EventUtil.appName = appName;
    }

    public final void eventDownloadConfig(boolean success) {
        EventMsg eventMsg = createMessage();
        // One event name is chosen from the success flag, so both outcomes of a config download
        // are reported.
        eventMsg.setEvent(success ? "dow_config_ok" : "dow_config_fail");
        sendEvent(eventMsg);
    }

    public final void eventRequestShowAd() {
        EventMsg eventMsg = createMessage();
        eventMsg.setEvent("request_show_ad");
        sendEvent(eventMsg);
    }
}
