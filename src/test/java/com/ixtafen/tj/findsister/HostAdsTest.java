/*
 * Runs one long scenario in a sandbox of its own, after the consent of the launch flow. The local
 * server starts and the AppLovin, Firebase Analytics and YFDataAgent recorders are reset before
 * MainActivity starts. The test clicks the consent dialog's Agree view and waits for the rewarded
 * load that follows. It then plays Unity lines for rewarded, interstitial, banner and native ads,
 * game events and page requests, and checks the ad requests, answers, tracked events and shown
 * dialogs. Each step builds on the ad and dialog state the earlier ones left, and tearDown
 * unregisters the handlers and stops the server.
 */
package com.ixtafen.tj.findsister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.ew.unity.agent.NativeAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * After the privacy consent of the launch flow: the ads, the events and the app's pages Unity asks for,
 * each through its handler or the Unity bridge. The ad layer lives for the process, so this is one test, in a
 * sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {Host.SANDBOX, "app.ads"})
public class HostAdsTest {

    // A field so tearDown can stop the server even when an assertion fails midway; it stays null
    // if start itself threw.
    private LocalServer server;

    @After
    public void tearDown() {
        Host.stop();
        if (server != null) server.stop();
    }

    // Depth-first search for the first TextView whose text equals the string; contentEquals
    // compares any CharSequence, so styled text matches too, and null means none was found.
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

    private static boolean yf(String event) {
        // Streams the recorded events under the class's lock and matches the exact name.
        synchronized (YFDataAgent.class) {
            return YFDataAgent.events.stream().anyMatch(e -> e.name.equals(event));
        }
    }

    @Test
    public void adsEventsAndPagesAfterConsent() throws Exception {
        // Started before MainActivity so the launch flow's requests reach it.
        server = LocalServer.start();
        AppLovinSdk.reset();
        FirebaseAnalytics.reset();
        YFDataAgent.reset();
        MainActivity activity = Host.start().get();
        // The consent dialog appears only after start's work runs, hence the wait; the rewarded
        // load after the click shows the ads were created.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog consent = ShadowDialog.getLatestDialog();
        withText(consent.getWindow().getDecorView(), "Agree").performClick();
        Host.waitFor(() -> AppLovinSdk.requests.contains("load REWARDED rewarded_unit"));
        // accepted on a first launch: the notification permission is asked for
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Draining every started activity, the permission screen among them, leaves the queue
        // empty so the later assertNull sees only what the page requests start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission screen
        }
        // 30 s of looper time lets the start's delayed work run before any ad is asked for.
        Host.idle(30_000);

        // rewarded video (1015): shown and rewarded
        Host.play("call 1015 s:level_end");
        NativeAgent.Sent video = Host.sent(1015);
        assertEquals(1, video.state);
        assertEquals("level_end", Host.text(video));
        // interstitial: shown, 1013 with 1 once closed
        Host.play("call 0xF000003 s:{\"message\":\"next_level\"}");
        assertEquals(1, Host.sent(1013).state);
        assertTrue(AppLovinSdk.requests.contains("show INTER interstitial_unit"));
        // banner shown, its height answered, hidden again (1012); native shown in the native slot and hidden
        Host.play("call 0xF000008 s:main", "return 0xF000006 z:false", "msg 1012 0", "call 1076 s:n1 s:px i:31",
                "call 1077 s:31");
        // The five lines ran in order; 100 ms lets the banner load and the native show before the
        // request log is checked.
        Host.idle(100);
        assertTrue(AppLovinSdk.requests.contains("load BANNER banner_unit"));
        // The banner height comes back as a float on a return line; only its prefix is checked
        // here.
        assertTrue(NativeAgent.sent.stream().anyMatch(s -> s.line.startsWith("return 0xF000006 native f:")));
        assertTrue(AppLovinSdk.requests.contains("show NATIVE native_unit"));

        // events from the game
        Host.play("msg 1009 0 text level_start", "msg 3004 1 text {\"id\":\"ad_video_3\"}",
                "msg 3006 0 text {\"result\":1,\"product_id\":\"noads\"}",
                "msg 1062 0 text {\"event\":\"shop_open\",\"data\":{\"from\":\"menu\"}}",
                "msg 3010 0 native i:4 s:forest i:2",
                "msg 3011 0 native i:2 z:true s:null i:0 s:level_end i:0 i:0 z:true s:level i:1 s:null i:3 i:0",
                "msg 3012 0 native s:vip_level s:2 s:int");
        // Waits until all four names are recorded, in whatever order they arrive.
        Host.waitFor(() -> yf("level_start") && yf("ad_btnshow") && yf("pay_btnshow") && yf("level_end"));
        Host.waitFor(() -> FirebaseAnalytics.events.stream().anyMatch(e -> e.name.equals("shop_open")
                && "menu".equals(e.params.getString("from"))));
        YFDataAgent.Event levelEnd = YFDataAgent.events.stream().filter(e -> e.name.equals("level_end")).findFirst().get();
        assertEquals(3, levelEnd.properties.get("level"));
        assertEquals("forest", levelEnd.properties.get("scene_id"));
        // 3012 sends the value as the string 2 with type int, and it is stored as the integer 2.
        assertEquals(2, YFDataAgent.userProperties.get("vip_level"));

        // the app's pages: with no page address set, the policy and the terms show in the policy dialog, built
        // from their templates; then the network check and feedback
        int dialogs = ShadowDialog.getShownDialogs().size();
        // 1010 and 1065 together add exactly one dialog and start no activity, and 1065 answers 1.
        Host.play("msg 1010 0", "msg 1065 0");
        Host.waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, Host.sent(1065).state);
        // Each of 1011 and 1006 shows one more dialog, so the count rises by one per page.
        Host.play("msg 1011 0");
        Host.waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2);
        Host.play("msg 1006 0");
        Host.waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 3);
    }
}
