/*
 * Tests the SDK core after the Robolectric Application has run its start-up. Covers one-time init
 * with a user id stored in PrefsCache, lifecycle callbacks held per activity until privacy consent
 * and replayed once by agreePrivacy, and hot launches counted only after more than 3 s in the
 * background. Also checks that IxtafenMessage delivers a message only to the factories of its
 * namespace. setUp resets the process-wide pieces these tests read: ActivityManager's foreground
 * count, YFDataAgent and the shared SdkXRecorder.
 */
package com.ixtafen.lib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ixtafen.lib.ad.manager.ActivityManager;
import com.ixtafen.lib.message.IxtafenMessage;
import com.ixtafen.lib.message.Message;
import com.ixtafen.lib.message.MessageFactory;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.analytics2.SdkXRecorder;
import app.launch.App2;
import helper.UserInfoHolder;
import ixtafen.util.PrefsCache;

/** The SDK core as the Application starts it: init, consent, the lifecycle replay, hot launches, the message bus. */
@RunWith(RobolectricTestRunner.class)
public class IxtafenSdkTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the activity tracking is process-wide: activities of earlier tests were never paused
        Field foreground = ActivityManager.class.getDeclaredField("activityForegroundNum");
        foreground.setAccessible(true);
        foreground.setInt(null, 0);
        YFDataAgent.reset();
        // The shared recorder is cleared so hotLaunches counts only this test's events.
        SdkXRecorder.INSTANCE.calls.clear();
        SdkXRecorder.INSTANCE.params.clear();
    }

    @Test
    public void initRunsOnceAndTheUserIdOutlivesARestart() throws Exception {
        // the Application ran init: the user id is made and kept
        String uuid = UserInfoHolder.userInfo.uuid;
        assertNotNull(uuid);
        // The "user_info" preference is JSON whose "uuid" equals the id in memory.
        assertEquals(uuid, new JSONObject(PrefsCache.getString("user_info", null)).getString("uuid"));

        IxtafenSdk.init(app);
        assertEquals("a second call does nothing", uuid, UserInfoHolder.userInfo.uuid);

        // the next process start reads the stored id back
        IxtafenSdk.initialized.set(false);
        UserInfoHolder.userInfo.uuid = null;
        IxtafenSdk.init(app);
        assertEquals(uuid, UserInfoHolder.userInfo.uuid);
    }

    @Test
    public void lifecycleCallsWaitForConsentAndAreReplayedOnce() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        controller.pause();
        // Held lifecycle events are keyed by the activity's identity hash.
        int key = System.identityHashCode(activity);
        assertFalse(IxtafenSdk.isAgreePrivacy());
        // Before consent, the three callbacks are kept in the order they came.
        assertEquals(List.of("onCreate", "onResume", "onPause"), IxtafenSdk.lifecycleEvents.get(key));

        IxtafenSdk.agreePrivacy(activity);
        assertTrue(IxtafenSdk.isAgreePrivacy());
        assertNull("replayed and forgotten", IxtafenSdk.lifecycleEvents.get(key));
        // YF may start later on the main looper; waitForYf runs the pending main-looper work and
        // checks again.
        assertTrue(YFDataAgent.initialized || waitForYf());

        // after consent nothing is held back, and a second agreement does nothing
        controller.resume();
        assertNull(IxtafenSdk.lifecycleEvents.get(key));
        // Reset so the assert below shows whether the second agreement starts YF again.
        YFDataAgent.reset();
        IxtafenSdk.agreePrivacy(activity);
        // Pending main-looper work runs first, so a start posted by agreePrivacy would already
        // have happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(YFDataAgent.initialized);
    }

    private static boolean waitForYf() {
        shadowOf(Looper.getMainLooper()).idle();
        return YFDataAgent.initialized;
    }

    private static long hotLaunches() {
        // YF events reach the YF SDK through the SdkX component bound first in the process: SdkXManager, or the
        // recorder that the analytics tests inject
        long n = YFDataAgent.events.stream().filter(e -> e.name.equals("counting")
                && "hot_launch".equals(e.properties.get("target_key"))).count();
        for (int i = 0; i < SdkXRecorder.INSTANCE.calls.size(); i++) {
            if (SdkXRecorder.INSTANCE.calls.get(i).equals("YF counting")
                    && "hot_launch".equals(SdkXRecorder.INSTANCE.params.get(i).get("target_key"))) {
                n++;
            }
        }
        return n;
    }

    /** The app in the background for that long (the tracker times pauses with the wall clock). */
    private static void background(ActivityController<Activity> controller, long millis) {
        controller.pause().stop();
        // Moving lastPauseTime back by millis makes the pause look that old without waiting. 2900
        // stays under the 3 s limit and 3001 passes it.
        App2.lastPauseTime -= millis;
        controller.restart().resume();
    }

    @Test
    public void aHotLaunchNeedsMoreThanThreeSecondsInTheBackground() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        long before = hotLaunches();
        assertEquals("never on the first resume", 0, before);

        background(controller, 2900);
        assertEquals("under 3 s is not enough", 0, hotLaunches());
        background(controller, 3001);
        assertEquals(1, hotLaunches());

        // a stop the app asked to skip (it started an activity of its own) does not count
        App2.skipNextBackground = true;
        background(controller, 5000);
        assertEquals(1, hotLaunches());
    }

    @Test
    public void aMessageReachesOnlyTheFactoriesOfItsNamespace() {
        List<String> got = new ArrayList<>();
        MessageFactory ad = new MessageFactory() {
            @Override
            public void onReceive(Message message) {
                got.add("ad " + message.getName());
            }

            @Override
            public String onGetNameSpace() {
                return "sys.test.ad";
            }
        };
        MessageFactory billing = new MessageFactory() {
            @Override
            public void onReceive(Message message) {
                got.add("billing " + message.getName());
            }

            @Override
            public String onGetNameSpace() {
                return "sys.test.billing";
            }
        };
        IxtafenMessage.registerMessage(ad);
        IxtafenMessage.registerMessage(billing);
        // Only "ad" matches this namespace; "sys.test.other" has no factory and reaches no one.
        IxtafenMessage.sendMessage(new Message("sys.test.ad", "ad_call"));
        IxtafenMessage.sendMessage(new Message("sys.test.other", "lost"));
        IxtafenMessage.unregisterMessage(ad);
        // "ad" is gone by now, and "billing" doesn't match, so "after" is received by no factory.
        IxtafenMessage.sendMessage(new Message("sys.test.ad", "after"));
        // Registrations are kept behind static calls, so both factories are removed before the
        // test ends.
        IxtafenMessage.unregisterMessage(billing);
        assertEquals(List.of("ad ad_call"), got);
    }
}
