package app.ads;

import app.analytics2.Analytics;
import com.ixtafen.lib.event.info.CollectEventInfo;
import sdk.AppHolder;
import ixtafen.util.GsonHolder;
import ixtafen.util.PrefsCache;

import java.util.HashMap;

public final class StartupTask implements Runnable {
    public final int taskId;

    public StartupTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 1: {
                // Loads the collector class before the cached info is read
                HashMap stringMap = Analytics.userProperties;
                String collectJsonStr = PrefsCache.getString("ixtafen_event_collect", null);
                // A cached copy is adopted only when it parses to non-null and its version equals
                // the current config version. Otherwise the existing Analytics.collectEvent is
                // kept, so it must already be non-null here.
                if (collectJsonStr != null && !collectJsonStr.isEmpty()) {
                    CollectEventInfo collectEvent = GsonHolder.getGson().fromJson(collectJsonStr, CollectEventInfo.class);
                    if (collectEvent != null && AppHolder.appInfo.currentVersion.equals(collectEvent.version)) {
                        Analytics.collectEvent = collectEvent;
                    }
                }
                // Stamping the current version and writing back means the next start finds a cache
                // that matches this version.
                Analytics.collectEvent.version = AppHolder.appInfo.currentVersion;
                PrefsCache.putString("ixtafen_event_collect", GsonHolder.getGson().toJson(Analytics.collectEvent));
                break;
            }
        }
    }
}
