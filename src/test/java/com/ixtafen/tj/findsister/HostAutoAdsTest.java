/*
 * Checks the ads shown without any request from Unity, and what a no-ads purchase stops. launched
 * resets the AppLovin request log, starts MainActivity, applies SdkX property pairs, accepts
 * consent and gives 3.1 s of looper time. background then stops the activity long enough for the
 * process to count as stopped before bringing it back. Each test compares show and load counts in
 * AppLovinSdk.requests before and after these steps. The extra instrumented package per test gives
 * it a fresh sandbox, so SdkX's process-wide state starts over each time.
 */
package com.ixtafen.tj.findsister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.ew.unity.agent.NativeAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.ads.SdkX;

/**
 * The ads the app shows by itself on a return from the background (app-open, or the hot interstitial when no
 * app-open unit is set), and a no-ads purchase stopping the ads the game asks for. The ad layer lives for the
 * process, so each test runs in a sandbox of its own (one more instrumented package each).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {Host.SANDBOX, "app.launch"})
public class HostAutoAdsTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    private static int count(String request) {
        // Collections.frequency counts exact matches only, so the hot_unit and interstitial_unit
        // requests are counted apart.
        return Collections.frequency(AppLovinSdk.requests, request);
    }

    /** MainActivity started, the ad layer set up as given, the privacy consent accepted: the ads are created. */
    private static ActivityController<MainActivity> launched(String... properties) {
        AppLovinSdk.reset();
        ActivityController<MainActivity> host = Host.start();
        // Name/value pairs applied after start but before consent, so they are in place when the
        // ads are created; an odd count throws at properties[i + 1].
        for (int i = 0; i < properties.length; i += 2) SdkX.INSTANCE.setProperty(properties[i], properties[i + 1]);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog consent = ShadowDialog.getLatestDialog();
        withText(consent.getWindow().getDecorView(), "Agree").performClick();
        Host.waitFor(() -> AppLovinSdk.requests.contains("load REWARDED rewarded_unit"));
        // The extra 3.1 s lets the work following the consent settle before requests are counted.
        Host.idle(3_100);
        return host;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The app in the background and back: the process counts as stopped 700 ms after its last activity stops. */
    private static void background(ActivityController<MainActivity> host) {
        // 1,000 ms stopped is past the 700 ms threshold, so the restart is a return from the
        // background, and 100 ms after resume lets the ad show.
        host.pause().stop();
        Host.idle(1_000);
        host.restart().resume();
        Host.idle(100);
    }

    @Test
    public void appOpenShowsOnEachReturnFromTheBackgroundButASkippedOne() {
        ActivityController<MainActivity> host = launched();
        // a launch that showed the privacy consent shows no splash
        assertEquals(0, count("show APPOPEN app_open_unit"));
        // Taken after launch so the check below counts only the reload that follows the shown ad
        // closing.
        int loads = count("load APPOPEN app_open_unit");

        background(host);
        assertEquals(1, count("show APPOPEN app_open_unit"));
        assertEquals("the next one loads once this one closed", loads + 1, count("load APPOPEN app_open_unit"));

        // another activity of the app in front is no return from the background
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        // MainActivity stops while the other activity is still started, so the process never
        // counts as stopped; the other stops right before MainActivity resumes, well under 700 ms,
        // and nothing new shows.
        host.pause().stop();
        Host.idle(1_000);
        other.pause().stop();
        host.restart().resume();
        Host.idle(1_000);
        assertEquals(1, count("show APPOPEN app_open_unit"));

        // a skipped return uses up the skip
        SdkX.INSTANCE.setSkipNextAutoShow(true);
        background(host);
        assertEquals(1, count("show APPOPEN app_open_unit"));
        assertFalse(SdkX.INSTANCE.getSkipNextAutoShow());
        background(host);
        assertEquals(2, count("show APPOPEN app_open_unit"));
    }

    @Test
    @Config(instrumentedPackages = "app.ads")
    public void hotInterstitialShowsOnReturnWhenNoAppOpenUnitIsSet() {
        // the shipped resources set an app-open unit: here its property is emptied and a hot interstitial unit set
        ActivityController<MainActivity> host = launched("sdkX_splashId", "", "sdkX_hotInterstitialId", "hot_unit");
        assertTrue("no app-open ad", AppLovinSdk.requests.stream().noneMatch(r -> r.contains("APPOPEN")));
        assertEquals("nothing loads before the first stop", 0, count("load INTER hot_unit"));

        background(host);
        assertEquals(1, count("show INTER hot_unit"));
        assertEquals("loaded at the stop, then again once closed", 2, count("load INTER hot_unit"));
        assertEquals("the game's interstitial is not used", 0, count("show INTER interstitial_unit"));

        SdkX.INSTANCE.setSkipNextAutoShow(true);
        background(host);
        assertEquals(1, count("show INTER hot_unit"));
        background(host);
        assertEquals(2, count("show INTER hot_unit"));
        // Three loads: at the first stop, after that ad closed, and after the third return's ad
        // closed; the skipped return adds none.
        assertEquals(3, count("load INTER hot_unit"));
    }

    @Test
    @Config(instrumentedPackages = "com.cyvanix.framework.utils")
    public void aNoAdsPurchaseStopsTheInterstitialBannerAndNative() throws Exception {
        MainActivity activity = launched().get();
        // 30 s of looper time before the first interstitial, as in HostAdsTest.
        Host.idle(30_000);
        Host.play("call 0xF000003 s:{\"message\":\"next_level\"}");
        assertEquals(1, Host.sent(1013).state);
        assertEquals(1, count("show INTER interstitial_unit"));

        // The purchase path of HandlerRoutesTest: product registered, billing started with 1082
        // and 1003 awaited, nextPurchase set so 1004 completes and answers noads.
        BillingClient.products.put("noads", HostMessagesTest.product("noads", "$2.49", 2_490_000));
        Host.play("msg 1082 0");
        Host.sent(1003);
        BillingClient.nextPurchase = HostMessagesTest.purchase("GPA.3", "noads");
        Host.play("msg 1004 0 text {\"order_id\":\"noads\"}");
        assertEquals("noads", Host.text(Host.sent(1004)));

        // past the interstitial controller's cooldown, so only the removed ads hold the next one back
        Host.idle(60_000);
        // Reset so Host.last(1013) can only return the answer to the request played next.
        NativeAgent.reset();
        Host.play("call 0xF000003 s:{\"message\":\"next_level\"}");
        // Host.last, not Host.sent: the answer must already be recorded right after play, without
        // any waiting.
        assertEquals("1013 answers at once", 1, Host.last(1013).state);
        // The banner and native are asked for again, with 1 s for any load or show to happen.
        Host.play("call 0xF000008 s:main", "return 0xF000006 z:false", "call 1076 s:n1 s:px i:31");
        Host.idle(1_000);
        assertEquals(1, count("show INTER interstitial_unit"));
        assertEquals(0, count("show NATIVE native_unit"));
        // With ads removed the banner height comes back as 0.0.
        assertTrue(NativeAgent.sent.stream().anyMatch(s -> s.line.equals("return 0xF000006 native f:0.0")));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // None of the decor view's direct children is a MaxAdView, so no banner was attached.
        for (int i = 0; i < decor.getChildCount(); i++) assertFalse(decor.getChildAt(i) instanceof MaxAdView);
    }
}
