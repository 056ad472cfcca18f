/*
 * Makes the first two interstitial loads fail and advances the paused main looper in fixed steps.
 * It counts the load requests AppLovinSdk records for the unit at each step, so each retry must
 * land inside its expected window.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.ixtafen.sdkx.WrapAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** A failed interstitial load is retried after 2^n s (n from 2), doubled for a network error, plus up to 2 s. */
@RunWith(RobolectricTestRunner.class)
public class RetryBackoffTest {

    /**
     * Advances the main looper's clock and runs every delayed task that falls due in that span, so
     * retry delays pass without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int loads() {
        return Collections.frequency(AppLovinSdk.requests, "load INTER retry_unit");
    }

    @Test
    public void networkErrorsBackOffFromEightThenSixteenSeconds() {
        AppLovinSdk.reset();
        // The first two loads fail and the third succeeds, as the final isReady check shows.
        AppLovinSdk.failingLoads = 2;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxInterstitialAdapter ad = new MaxInterstitialAdapter(activity, "retry_unit", new WrapAdListener());
        ad.getInterstitialAd().loadAd();
        // First retry: 2^2 s doubled for a network error is 8 s, plus up to 2 s. So only the
        // initial load exists at 7.999 s, and a second load exists by 10 s.
        idle(7_999);
        assertEquals(1, loads());
        idle(2_001);
        assertEquals(2, loads());
        // the second failure came between 8 and 10 s: the next try is 16 to 18 s after it
        idle(13_999);
        assertEquals(2, loads());
        idle(4_001);
        assertEquals(3, loads());
        // Ten more milliseconds let the third, successful load finish before readiness is checked.
        idle(10);
        assertTrue(ad.getInterstitialAd().isReady());
    }
}
