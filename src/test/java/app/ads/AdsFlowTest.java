package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.sdkx.LaunchAction;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixtafen.util.PrefsCache;
import sdk.AppHolder;

/**
 * The running ad path: SdkX start-up and launch flow, then rewarded video, interstitial, banner and native ads
 * through IxtafenAd, the SdkX adapter and AdsManager on the MAX stand-in, with the revenue events they cause.
 * AdsManager lives for the process, so the whole path is one test; its own sandbox (the extra instrumented package)
 * keeps the process-wide SDK state it starts (AdsManager, the order database of the verify SDK) from other tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.ads")
public class AdsFlowTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int count(String request) {
        return Collections.frequency(AppLovinSdk.requests, request);
    }

    private static long firebase(String name) {
        return FirebaseAnalytics.events.stream().filter(e -> e.name.equals(name)).count();
    }

    private static long counting(String targetKey, String adType) {
        return YFDataAgent.events.stream().filter(e -> e.name.equals("ad_counting")
                && targetKey.equals(e.properties.get("target_key")) && adType.equals(e.properties.get("ad_type"))).count();
    }

    @Test
    public void launchFlowThenEachAdFormat() {
        // start-up as the app does it: the SdkX initializer (a content provider) injects the components, then the
        // Application sets the SdkX adapter and its interstitial controller and starts the SDK
        AppLovinSdk.reset();
        FirebaseAnalytics.reset();
        YFDataAgent.reset();
        AppLovinSdk.revenue = 0.03;
        PrefsCache.putInt("completeLevel", 1);
        idle(100);
        assertTrue(SdkXManager.INSTANCE.getConsentReady());
        assertTrue("no ad before the launch flow", AppLovinSdk.requests.isEmpty());

        // launch flow, policy accepted earlier: ads created and preloaded, then the splash once
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SdkX.INSTANCE.getPrefs(activity).edit().putBoolean("isAcceptPolicy", true).commit();
        IxtafenAd.onCreate(activity);
        List<String> launched = new ArrayList<>();
        SdkXManager.INSTANCE.launchFlow(activity, null, (action, go) -> {
            launched.add(action + " " + go + " " + AppLovinSdk.requests.size());
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(1, launched.size());
        assertTrue(launched.get(0).startsWith(LaunchAction.SHOW_POLICY + " true"));
        idle(100);
        assertEquals(1, count("load REWARDED rewarded_unit"));
        assertEquals(1, count("load INTER interstitial_unit"));
        assertEquals(1, count("load BANNER banner_unit"));
        assertEquals(1, count("load NATIVE native_unit"));
        assertEquals(1, count("show APPOPEN app_open_unit"));
        idle(5_000);
        assertEquals("the splash shows once", 1, count("show APPOPEN app_open_unit"));
        // a splash shown through IxtafenAd tells its caller when it closes
        int[] splashClosed = {0};
        assertTrue(IxtafenAd.showSplash(activity, new FrameLayout(activity), ad -> splashClosed[0]++));
        idle(10);
        assertEquals(2, count("show APPOPEN app_open_unit"));
        assertEquals(1, splashClosed[0]);

        // rewarded video: shown, rewarded, closed with the reward; not shown while none is loaded
        boolean[] rewarded = {false};
        AppLovinSdk.failingLoads = 1;
        assertTrue(IxtafenAd.showVideo(activity, new SceneInfo(), (ad, earned) -> rewarded[0] = earned));
        idle(10);
        assertTrue(rewarded[0]);
        assertEquals(2, count("load REWARDED rewarded_unit"));
        assertFalse("the reload failed", IxtafenAd.showVideo(activity, new SceneInfo(), (ad, earned) -> { }));
        idle(10_100);
        assertEquals(3, count("load REWARDED rewarded_unit"));
        assertTrue(IxtafenAd.hasVideo(activity));

        // interstitial: refused within the first 30 s, then shown and closed, then refused for 60 s
        int[] closed = {0};
        assertFalse(IxtafenAd.showInterstitial(activity, new SceneInfo(), ad -> closed[0]++));
        idle(30_000);
        assertTrue(IxtafenAd.showInterstitial(activity, new SceneInfo(), ad -> closed[0]++));
        idle(10);
        assertEquals(1, closed[0]);
        idle(59_000);
        assertFalse(IxtafenAd.showInterstitial(activity, new SceneInfo(), ad -> closed[0]++));
        idle(1_000);
        assertTrue(IxtafenAd.showInterstitial(activity, new SceneInfo(), ad -> closed[0]++));
        idle(10);
        assertEquals(2, closed[0]);

        // banner: on the bottom of the window, its height answered, hidden again
        FrameLayout container = new FrameLayout(activity);
        assertTrue(IxtafenAd.showBanner(activity, container));
        idle(10);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        MaxAdView banner = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaxAdView) {
                banner = (MaxAdView) decor.getChildAt(i);
            }
        }
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), IxtafenAd.getBannerHeight(activity));
        IxtafenAd.hideBanner(activity);
        idle(10);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(banner.autoRefresh);
        assertTrue(IxtafenAd.showBanner(activity, container));
        idle(10);
        assertTrue("shown again, it refreshes again", banner.autoRefresh);
        IxtafenAd.hideBanner(activity);
        idle(10);

        // native: rendered into the window, then taken off and the next one loaded
        assertTrue(IxtafenAd.showNative(activity, new SceneInfo(), container));
        idle(10);
        assertEquals(1, count("show NATIVE native_unit"));
        MaxNativeAdView nativeView = AdsManagerNative.view();
        assertNotNull(nativeView.getParent());
        IxtafenAd.hideNative(activity, new SceneInfo());
        idle(100);
        assertNull(nativeView.getParent());
        assertEquals(2, count("load NATIVE native_unit"));

        // revenue: 0.03 an impression; each running total reports once it passes its threshold, ad_impression each time
        assertEquals(firebase("ad_impression"), AppLovinSdk.requests.stream().filter(r -> r.startsWith("show") || r.startsWith("load BANNER")).count());
        assertTrue(firebase("Total_Ads_Revenue_001") >= 5);
        assertEquals("0.03 + 0.03 passes 0.05 every second impression", firebase("ad_impression") / 2, firebase("Total_Ads_Revenue_005"));
        assertEquals(firebase("ad_impression") / 4, firebase("Total_Ads_Revenue_01"));
        assertEquals(0.12, FirebaseAnalytics.events.stream().filter(e -> e.name.equals("Total_Ads_Revenue_01"))
                .findFirst().get().params.getDouble("value"), 1e-6);

        // ad_counting: the first request and the first fill of each type only
        assertEquals(1, counting("ad_request", "video"));
        assertEquals(1, counting("ad_fill", "video"));
        assertEquals(1, counting("ad_fill", "interstitial"));
        assertFalse(PrefsCache.getBoolean("ixtafen_sdk_event_onAdLoad_video", true));

        // Wi-Fi to mobile data: the new network comes before the old one goes, and commands still run at once
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
            callback.onAvailable(ShadowNetwork.newInstance(2));
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        assertTrue(SdkX.INSTANCE.getExecuteImmediately());
    }
}
