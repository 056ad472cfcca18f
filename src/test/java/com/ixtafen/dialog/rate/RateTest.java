/*
 * Drives RateHelper's rate dialog and the in-app review callback on a Robolectric activity,
 * checking which dialog or store intent each rating produces. setUp starts LocalServer, puts
 * AppHolder in debug mode and zeroes RateUtils' static last-click time by reflection, because that
 * value outlives a test while the looper clock starts over. tearDown leaves debug mode and stops
 * the server.
 */
package com.ixtafen.dialog.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.rate.RateHelper;
import app.ui2.TaskCompleteDispatcher;
import feedback.FeedbackDialog;
import sdk.AppHolder;
import util.RateUtils;
import server.LocalServer;

/** Unity 1005: the in-app review with its fallback, and the rate dialog's threshold and fast-click guard. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

    private AppCompatActivity activity;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        AppHolder.init(RuntimeEnvironment.getApplication());
        // a debug build: a high rating opens the store page
        AppHolder.setDebug(true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // a new process: no click seen yet (the clock restarts with each test)
        java.lang.reflect.Field lastClick = RateUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        AppHolder.setDebug(false);
        server.stop();
    }

    private IxtafenRateDialog showRateDialog() {
        RateHelper.showRateDialog(activity);
        // The cast fails if the latest dialog is anything other than the rate dialog.
        return (IxtafenRateDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the stars directly on the RatingBar, clicks the rate button, then drains the main
     * looper so posted dismissals and activity starts have happened before the caller asserts.
     */
    private static void rate(IxtafenRateDialog dialog, int stars) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setProgress(stars);
        dialog.findViewById(R.id.btRate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lowRatingOpensFeedbackAndHighRatingTheStore() {
        IxtafenRateDialog low = showRateDialog();
        // Three stars closes the rate dialog and shows FeedbackDialog without starting any
        // activity.
        rate(low, 3);
        assertFalse(low.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Two seconds on the looper clock put the next click past the guard, so the second
        // dialog's click counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        IxtafenRateDialog high = showRateDialog();
        rate(high, 4);
        assertFalse(high.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + activity.getPackageName()));
    }

    @Test
    public void rateButtonIgnoresAClickWithinASecond() {
        IxtafenRateDialog dialog = showRateDialog();
        rate(dialog, 5);
        // The second click comes at the same clock time as the first and is ignored, so only one
        // activity start is recorded.
        rate(dialog, 5);
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A click exactly 1000 ms after the accepted one goes through again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rate(dialog, 5);
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void reviewShownFirstTimeNeedsNoRateDialog() {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // With the review flow launching, TaskCompleteDispatcher shows no rate dialog at all.
        manager.requestReviewFlow().addOnCompleteListener(new TaskCompleteDispatcher(0, manager, activity));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reviewThatFailsToLaunchFallsBackToOneRateDialog() {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // a review info the manager did not issue: its launch fails
        Task<ReviewInfo> request = ReviewManagerFactory.create(activity).requestReviewFlow();
        request.addOnCompleteListener(new TaskCompleteDispatcher(0, manager, activity));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one dialog was shown during the whole test, so the fallback opens a single rate
        // dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof IxtafenRateDialog && shown.isShowing());
    }
}
