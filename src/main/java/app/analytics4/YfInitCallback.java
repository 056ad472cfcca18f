/*
 * Completes YfTracker's deferred startup once the data SDK reports success. It sets initialized
 * first, then flushes the four static buffers: queued events, user-set values, user-add values and
 * set-once values. The set-once values go one property at a time when SdkX is active. Every buffer
 * is cleared only at the end. A failed init only logs, so the buffers keep growing until a later
 * success.
 */
package app.analytics4;

import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.SdkxKt;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;

import sdk.AppHolder;
import app.sdk.SdkFlags;

public final class YfInitCallback implements AcquInitCallBack {
    @Override
    public void onInitSuccess() {
        // Set before replaying so trackEvent and setUserSet send at once instead of appending to
        // the collections being iterated.
        YfTracker.initialized = true;
        IxtafenLog.logSdkInfo("【一帆埋点】初始化成功");
        for (YfTracker.PendingEvent pendingEvent : YfTracker.pendingEvents) {
            YfTracker.trackEvent(pendingEvent.name, pendingEvent.params);
        }
        YfTracker.setUserSet(YfTracker.pendingUserSet);
        // initialized was set true above, so the add map is sent here.
        if (YfTracker.initialized || !AppHolder.localConfig.canInitEvent()) {
            YFDataAgent.trackUserAdd(YfTracker.pendingUserAdd);
        } else {
            YfTracker.pendingUserAdd.putAll(YfTracker.pendingUserAdd);
        }
        if (SdkFlags.useSdkX()) {
            for (String key : YfTracker.pendingUserSetOnce.keySet()) {
                Object value = YfTracker.pendingUserSetOnce.get(key);
                SdkxKt.getSdkX().setUserProperty(EventEndPoint.YF, key, value);
            }
        } else {
            if (YfTracker.initialized || !AppHolder.localConfig.canInitEvent()) {
                YFDataAgent.trackUserSetOnce(YfTracker.pendingUserSetOnce);
            } else {
                YfTracker.pendingUserSetOnce.putAll(YfTracker.pendingUserSetOnce);
            }
        }

        // Clearing happens after all sends, so nothing queued before this callback is lost
        // mid-flush.
        YfTracker.pendingEvents.clear();
        YfTracker.pendingUserSet.clear();
        YfTracker.pendingUserAdd.clear();
        YfTracker.pendingUserSetOnce.clear();
    }

    @Override
    public void onInitFailed(String message) {
        IxtafenLog.logSdkError("【一帆埋点】初始化失败");
    }
}
