/*
 * Helpers the startup tests share. answer replays a launch that expects a result: it builds the
 * launched activity and feeds that activity's result back to the host. awaitSent polls
 * NativeAgent.sent while letting the main looper run.
 */
package app.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ew.unity.agent.NativeAgent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Plays the screens the app starts for a result (the sign-in stand-ins' screens), and waits for Unity messages. */
final class SignInScreens {

    private SignInScreens() {
    }

    /** Runs the screen the host started last and hands its result back to the host. */
    static void answer(Activity host) throws ClassNotFoundException {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // The screen class is read from the intent's component, so the launch must name an
        // explicit activity class.
        Class<? extends Activity> screenClass = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, request.intent).setup().get();
        // The screen sets its result during setup, and receiveResult delivers that code and intent
        // to the host as if the screen had finished.
        shadowOf(host).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The first message with that id the app sent to Unity, waiting up to 5 s (replies come from background threads). */
    static NativeAgent.Sent awaitSent(int id) throws InterruptedException {
        // 250 rounds of 20 ms sleep give the 5 s limit; each round also advances the looper 10 ms
        // so posted replies run.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Iterated under the NativeAgent class lock, so a sender holding the same lock can't
            // change the list mid-loop.
            synchronized (NativeAgent.class) {
                for (NativeAgent.Sent sent : NativeAgent.sent) {
                    if (sent.id == id) return sent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message " + id + " sent to Unity");
    }

    static String text(NativeAgent.Sent sent) {
        // Missing data reads as an empty string, so tests can compare text without null checks.
        return sent.data == null ? "" : new String(sent.data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
