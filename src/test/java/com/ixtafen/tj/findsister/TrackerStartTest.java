/*
 * Reads the state a fresh process is in before Host.start, then starts the host and checks that
 * the held YF events were delivered. The first checks depend on running before any activity
 * exists. The waitFor on the consent dialog marks the point after which YF has reported.
 */
package com.ixtafen.tj.findsister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtafen.sdkx.EventEndPoint;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ad.card.AdCardManager;
import app.ads.CacheEvent;
import app.ads.SdkX;
import app.ads.SdkXManager;
import app.analytics2.Analytics;

/**
 * When YF starts on the Google Play path (SdkX without the MAX consent flow): with the process, not with the
 * privacy consent. The SdkX initializer asks YF to start before the Application's onCreate; until YF reports
 * (the main thread's first turn) its events are held in SdkXManager's queue and go out once it has. The ad card
 * starts with the process too (the initializer's deferred init). A sandbox of
 * its own: the test reads the state the process starts with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {Host.SANDBOX, "app.analytics4"})
public class TrackerStartTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    // Holds YFDataAgent's class lock while scanning, so the event list is not read while another
    // thread adds to it.
    private static boolean yf(String event) {
        synchronized (YFDataAgent.class) {
            return YFDataAgent.events.stream().anyMatch(e -> e.name.equals(event));
        }
    }

    @Test
    public void yfStartsWithTheProcessAndHoldsTheEventsRaisedBefore() {
        // These checks must run before Host.start, because they describe the process as it first
        // starts.
        assertFalse(SdkX.INSTANCE.getInitialized());
        assertTrue(AdCardManager.initialized.get());
        Analytics.trackEvent("level_start", Collections.singletonMap("level", 1));
        // The comparison depends on CacheEvent equality matching by endpoint, name and properties.
        // The event is held for YF and has not yet reached it.
        assertEquals(Collections.singletonList(new CacheEvent(EventEndPoint.YF, "level_start",
                Collections.singletonMap("level", 1))), SdkXManager.INSTANCE.getPendingEvents());
        assertFalse(yf("level_start"));

        Host.start();
        // Waiting for a showing consent dialog is enough: YF reports on the main thread's first
        // turn, which comes before the dialog.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // YF reported before the consent: its start-up properties are set and the dialog's event went straight to it
        assertTrue(SdkX.INSTANCE.getInitialized());
        // first_channel is one of YF's start-up properties and is set to the Google Play channel.
        assertEquals("Google Play", YFDataAgent.userProperties.get("first_channel"));
        assertTrue("the held event went out", yf("level_start"));
        assertTrue(SdkXManager.INSTANCE.getPendingEvents().isEmpty());
        assertTrue(yf("popup_window"));
        // After YF has reported, new events go straight to it without passing through the queue.
        Analytics.trackEvent("level_end", Collections.singletonMap("level", 1));
        assertTrue(yf("level_end"));
    }
}
