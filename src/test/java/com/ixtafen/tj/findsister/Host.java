/*
 * Shared harness for the MainActivity tests. start clears the recording classes, the billing
 * statics and the agent's lifecycle tracker, then builds, shows and idles MainActivity. stop
 * unregisters every id in IDS and drops the agent's proxies, and a test must call it in @After
 * because MessageFlow's registrations outlive the activity. In between, play feeds Unity-side
 * lines, and idle and waitFor advance Robolectric's paused main looper. last, sent and count read
 * NativeAgent.sent under the NativeAgent.class lock, and text decodes an answer's data.
 */
package com.ixtafen.tj.findsister;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.ew.unity.agent.NativeAgent;
import com.ew.unity.agent.UnityScript;
import com.ew.unity.android.MessageFlow;
import com.ew.unity.android.UnityAgent;
import com.ixtafen.lib.billing.BillingManager;
import com.ixtafen.lib.billing.BillingProductRegistry;
import com.ixtafen.lib.billing.google.GoogleBillingHandler;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as the launcher does and plays Unity's side through the stand-in. MainActivity is
 * never destroyed here: its onUnityDestroy ends the process.
 */
final class Host {

    /**
     * The host's tests share a sandbox of their own: SdkX binds its component once a sandbox (the real one
     * here, whose launch flow shows the privacy consent), and other tests bind a recorder.
     */
    static final String SANDBOX = "com.ixtafen.tj.findsister";

    /** Every id MainActivity registers (its handlers stay registered in the static MessageFlow otherwise). */
    static final int[] IDS = {1003, 1004, 1052, 1056, 1005, 1006, 1010, 1011, 1021, 1022, 1035, 1061, 1057, 1074,
            1082, 1078, 1085, 1014, 1087, 1009, 1019, 1062, 3006, 3004, 3010, 3011, 3012, 1084, 1008, 1016, 1018,
            1024, 1028, 1044, 1031, 8000, 8001, 2001, 1023, 1050, 1065, 5001, 5002, 5003, 1039, 1012, 1063, 1064};

    private Host() {
    }

    /** Fresh stand-ins and billing state, then MainActivity created, started and resumed. */
    static ActivityController<MainActivity> start() {
        // These are static, so products, listeners, cached details and the registry's initialized
        // flag would otherwise carry over from an earlier test in the same sandbox.
        NativeAgent.reset();
        BillingClient.reset();
        BillingManager.productConfigs.clear();
        BillingManager.listeners.clear();
        GoogleBillingHandler.productDetailsMap.clear();
        BillingProductRegistry.initialized.set(false);
        BillingProductRegistry.manager = new BillingManager();
        // the agent's lifecycle tracker belongs to the Application of the run that made it
        try {
            // The field is private and static, so reflection clears it for the next activity to
            // find empty.
            Field life = Class.forName("com.ew.unity.android.UnityActivitiesLife").getDeclaredField("sLife");
            life.setAccessible(true);
            life.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed class or field fails every test at start rather than letting them run with
            // the old tracker.
            throw new IllegalStateException(e);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shown(controller);
        // idleFor with zero runs only tasks already due, such as those posted during setup,
        // without moving the clock.
        idle(0);
        return controller;
    }

    /**
     * What a device's window manager does once the window shows (Robolectric leaves it out): its views
     * learn they are visible, and the window gets the focus.
     */
    static void shown(ActivityController<? extends Activity> controller) {
        visible(controller.get().getWindow().getDecorView());
        controller.windowFocusChanged(true);
    }

    private static void visible(View view) {
        // A view that is not visible is skipped together with its subtree, so only views a device
        // would show are told they are visible.
        if (view.getVisibility() != View.VISIBLE) return;
        view.onVisibilityAggregated(true);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visible(group.getChildAt(i));
        }
    }

    static void stop() {
        // Unregistering keeps the static MessageFlow from routing the next test's messages to this
        // activity's handlers.
        for (int id : IDS) MessageFlow.unregister(id);
        UnityAgent.getInstance().replaceAllProxy(null);
    }

    static void play(String... lines) {
        UnityScript.play(Arrays.asList(lines));
    }

    static void idle(long ms) {
        // The main looper is paused, so posted delays fire only here: idleFor moves its clock by
        // ms and runs each task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, 10 s at most. */
    static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline, because background threads run in real time; each round adds 10 ms
        // of looper time and sleeps 10 ms, so a posted 3 s delay takes about 300 rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The last message with that id sent to Unity, waiting for the first one. */
    static NativeAgent.Sent sent(int id) {
        // last returns the newest answer, so a test needing a fresh answer after an earlier one of
        // the same id must reset NativeAgent first or it gets the old one at once.
        waitFor(() -> last(id) != null);
        return last(id);
    }

    static NativeAgent.Sent last(int id) {
        synchronized (NativeAgent.class) {
            for (int i = NativeAgent.sent.size() - 1; i >= 0; i--) {
                if (NativeAgent.sent.get(i).id == id) return NativeAgent.sent.get(i);
            }
        }
        return null;
    }

    /**
     * Counts every recorded message of the id, not only the newest.
     */
    static int count(int id) {
        int n = 0;
        synchronized (NativeAgent.class) {
            for (NativeAgent.Sent sent : NativeAgent.sent) if (sent.id == id) n++;
        }
        return n;
    }

    static String text(NativeAgent.Sent sent) {
        // Null data reads as an empty string, so callers compare text without a null check.
        return sent.data == null ? "" : new String(sent.data, StandardCharsets.UTF_8);
    }
}
