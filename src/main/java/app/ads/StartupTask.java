package app.ads;

import android.view.Gravity;

import app.analytics2.Analytics;
import com.ixtafen.lib.event.info.CollectEventInfo;
import sdk.AppHolder;
import ixtafen.util.GsonHolder;
import ixtafen.util.PrefsCache;

import java.util.HashMap;

import kotlin.jvm.internal.Ref;

public final class StartupTask implements Runnable {
    public final int taskId;

    public StartupTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                // Video and interstitial loads are handed to SdkX's pending executor, while the
                // banner loads on the calling thread. Each is skipped while its ad object is null.
                MaxRewardedAdWrapper videoAd = AdsManager.videoAd;
                if (videoAd != null) {
                    SdkX.INSTANCE.getPendingExecutor().execute(new androidx.appcompat.widget.v(videoAd, 9));
                }
                MaxInterstitialAdapter interstitialAd = AdsManager.interstitialAd;
                if (interstitialAd != null) {
                    SdkX.INSTANCE.getPendingExecutor().execute(new androidx.core.app.a_2(interstitialAd, 10));
                }
                BannerAd2 bannerAd = AdsManager.bannerAd;
                if (bannerAd != null) {
                    bannerAd.loadAd();
                }
                // The pending flag is cleared even when no banner exists, so a queued layout
                // request is dropped rather than kept for later.
                if (AdsManager.bannerPending) {
                    AdsManager.bannerPending = false;
                    BannerAd2 banner = AdsManager.bannerAd;
                    if (banner != null) {
                        // Center gravity is added to the configured position
                        int gravity = AdsManager.bannerPosition | Gravity.CENTER;
                        Ref.BooleanRef changed = new Ref.BooleanRef();
                        // Records whether the gravity actually changed before it is overwritten,
                        // so the result handler gets both the flag and the banner.
                        changed.element = gravity != banner.gravity;
                        banner.gravity = gravity;
                        banner.show(new AdResultHandler(changed, banner));
                    }
                }
                break;
            }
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
