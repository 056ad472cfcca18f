/*
 * Drives one AdControllerA with a fixed config on Robolectric's main-looper clock, which also
 * moves SystemClock.elapsedRealtime. This lets each cooldown edge be checked to the millisecond.
 * JUnit builds a new test object for each test, so every test gets a fresh controller whose
 * startTime is that test's start.
 */
package com.ixtafen.lib.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtafen.lib.ad.controller.AdControllerA;
import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The running Application's interstitial policy: first cooldown 30 s, 60 s between, from level 1, 3 s after a video. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    /**
     * Read by onGetLevelNum on every check, so a test can change it between calls.
     */
    private int levels = 1;

    private final AdControllerA controller = new AdControllerA() {
        @Override
        public int onGetLevelNum() {
            return levels;
        }

        @Override
        public CtrlConfig onGetDefConfig() {
            CtrlConfig config = new CtrlConfig();
            config.insCtrl.firstCdTime = 30;
            config.insCtrl.cdTime = 60;
            config.insCtrl.offset = 1;
            // A step of 0 allows every level from offset onward.
            config.insCtrl.step = 0;
            config.insCtrl.afVideoTime = 3;
            return config;
        }
    };

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AdInfo ad(String type) {
        AdInfo info = new AdInfo();
        info.setType(type);
        return info;
    }

    @Test
    public void interstitialWaitsForEachCooldownToTheMillisecond() {
        SceneInfo scene = new SceneInfo();
        // 29999 ms is one short of the 30 s first cooldown.
        advance(29_999);
        assertFalse(controller.canShowInterstitial(scene));
        advance(1);
        assertTrue(controller.canShowInterstitial(scene));

        // From here on, checks measure the 60 s cdTime from this show and no longer from
        // startTime.
        controller.onAdShow(ad("interstitial"));
        advance(59_999);
        assertFalse(controller.canShowInterstitial(scene));
        advance(1);
        assertTrue(controller.canShowInterstitial(scene));

        // The 60 s cooldown has just passed, but a closed video still blocks interstitials for
        // another 3 s.
        controller.onAdClose(ad("video"));
        advance(2_999);
        assertFalse(controller.canShowInterstitial(scene));
        advance(1);
        assertTrue(controller.canShowInterstitial(scene));
        // Videos are never limited by this controller, not even inside the video window.
        assertTrue(controller.canShowVideo(scene));
    }

    @Test
    public void anInterstitialVideoStartsTheInterstitialCooldown() {
        advance(30_000);
        // canShowInterstitialVideo defers to canShowInterstitial, so this show must start the
        // shared cooldown.
        controller.onAdShow(ad("interstitial_video"));
        advance(59_999);
        assertFalse(controller.canShowInterstitialVideo(new SceneInfo()));
    }

    @Test
    public void noInterstitialBeforeTheFirstLevelIsDone() {
        advance(31_000);
        // Below offset 1 the answer is false even though the first cooldown has passed.
        levels = 0;
        assertFalse(controller.canShowInterstitial(new SceneInfo()));
        levels = 1;
        assertTrue(controller.canShowInterstitial(new SceneInfo()));
    }
}
