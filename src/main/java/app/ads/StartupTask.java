package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.analytics2.Analytics;
import com.ixtafen.lib.event.info.CollectEventInfo;
import com.inmobi.media.kc_2;
import core.AppHolder;
import ixtafen.util.GsonHolder;
import ixtafen.util.PrefsCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public final class StartupTask implements Runnable {
    public final int taskId;

    public StartupTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        // Any taskId other than 0 to 4 falls to the default branch.
        int i = taskId;
        switch (i) {
            case 0: {
                // Video and interstitial loads are handed to SdkX.executor, while the banner loads
                // on the calling thread. Each is skipped while its ad object is null.
                VideoAd videoAd = AdsManager.videoAd;
                if (videoAd != null) {
                    SdkX.executor.execute(new androidx.appcompat.widget.v(videoAd, 9));
                }
                InterstitialAd interstitialAd = AdsManager.interstitialAd;
                if (interstitialAd != null) {
                    SdkX.executor.execute(new androidx.core.app.a_2(interstitialAd, 10));
                }
                BannerAd bannerAd = AdsManager.bannerAd;
                if (bannerAd != null) {
                    bannerAd.loadAd();
                }
                // The pending flag is cleared even when no banner exists, so a queued layout
                // request is dropped rather than kept for later.
                if (AdsManager.bannerPending) {
                    AdsManager.bannerPending = false;
                    BannerAd banner = AdsManager.bannerAd;
                    if (banner != null) {
                        // 0x11 adds center gravity to the configured position
                        int gravity = AdsManager.bannerPosition | 0x11;
                        pf.a0_2 changed = new pf.a0_2();
                        // Records whether the gravity actually changed before it is overwritten,
                        // so BannerGravityTask gets both the flag and the banner.
                        changed.b = gravity != banner.gravity;
                        banner.gravity = gravity;
                        banner.applyLayout(new BannerGravityTask(changed, banner));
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
                    if (collectEvent != null && AppHolder.config.version.equals(collectEvent.version)) {
                        Analytics.collectEvent = collectEvent;
                    }
                }
                // Stamping the current version and writing back means the next start finds a cache
                // that matches this version.
                Analytics.collectEvent.version = AppHolder.config.version;
                PrefsCache.putString("ixtafen_event_collect", GsonHolder.getGson().toJson(Analytics.collectEvent));
                break;
            }
            case 2: {
                Context context = j5.r_2.a();
                ArrayList<String> strings = q5.g_2.f(context, q5.c_2.i);
                q5.c_2.a(q5.c_2.a, context, strings, false);
                Object source = q5.c_2.i;
                // Stays null when the q5.g_2 guard check is true or the lookup throws, and null is
                // then passed to the second call.
                ArrayList<String> subscriptions = null;
                if (!d6.a_2.b(q5.g_2.class)) {
                    try {
                        q5.g_2 instance = q5.g_2.a;
                        subscriptions = instance.a(instance.e(context, "subs", source));
                    } catch (Throwable e) {
                        d6.a_2.a(q5.g_2.class, e);
                    }
                }
                q5.c_2.a(q5.c_2.a, context, subscriptions, true);
                break;
            }
            case 3: {
                // Runs only while no session is held, so an existing one is never replaced.
                if (s5.c_2.g == null) {
                    s5.j_2 session = null;
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(j5.r_2.a());
                    long start = preferences.getLong("com.facebook.appevents.SessionInfo.sessionStartTime", 0);
                    long end = preferences.getLong("com.facebook.appevents.SessionInfo.sessionEndTime", 0);
                    String id = preferences.getString("com.facebook.appevents.SessionInfo.sessionId", null);
                    // A session is rebuilt only when both times are nonzero and an id is stored.
                    // Otherwise null is assigned.
                    if (start != 0 && end != 0 && id != null) {
                        session = new s5.j_2(start, end);
                        session.d = preferences.getInt("com.facebook.appevents.SessionInfo.interruptionCount", 0);
                        SharedPreferences sourcePreferences = PreferenceManager.getDefaultSharedPreferences(j5.r_2.a());
                        s5.l_2 sourceInfo = null;
                        // Source info stays null unless the package key exists.
                        if (sourcePreferences.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
                            String callingApplicationPackage = sourcePreferences.getString("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", null);
                            boolean openedByApplink = sourcePreferences.getBoolean("com.facebook.appevents.SourceApplicationInfo.openedByApplink", false);
                            sourceInfo = new s5.l_2(callingApplicationPackage, openedByApplink);
                        }
                        session.f = sourceInfo;
                        session.e = System.currentTimeMillis();
                        // UUID.fromString throws IllegalArgumentException if the stored id is not
                        // in UUID form.
                        session.c = UUID.fromString(id);
                    }
                    s5.c_2.g = session;
                }
                break;
            }
            case 4: {
                kc_2.b();
                break;
            }
            default:
                io.bidmachine.w.b_2.a();
        }
    }
}
