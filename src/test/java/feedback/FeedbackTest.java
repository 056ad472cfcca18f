/*
 * Drives the feedback dialogs on a plain FragmentActivity against an in-process LocalServer whose
 * FeedbackEndpoints records every submission. setUp registers the app id and secret the tests open
 * with. It also clears the FeedbackState singleton's reasons, draft and page, since that singleton
 * outlives a single test. open shows the feedback and waits for the reasons fetched from the
 * server. click and find locate views by their visible text. Submitting runs off the main thread
 * over a real socket, so waitFor alternates idling the looper with short real sleeps until the
 * outcome shows.
 */
package feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.source.r_2;

import app.feedback.FeedbackController;
import app.feedback.FeedbackImageUtils;
import app.feedback.FeedbackState;

import com.ixtafen.feedback.internal.FeedbackFinishPage;
import com.ixtafen.feedback.internal.FeedbackInfo;
import com.ixtafen.feedback.internal.FeedbackMainPage;
import com.ixtafen.lib.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.FeedbackEndpoints;
import server.LocalServer;

/** The feedback dialogs against the local feedback server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private LocalServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.start();
        // These credentials match the ones open and FeedbackHelper.show pass, "app-1" and
        // "secret-1".
        server.feedback.registerApp("app-1", "secret-1");
        FeedbackState state = FeedbackState.Holder.INSTANCE;
        // FeedbackState.Holder.INSTANCE is shared across tests. A leftover draft would make show
        // return the recovery dialog instead of the form.
        state.entries.clear();
        state.feedbackData = null;
        state.pageRef = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the local server after each test so that each setUp can start a new one.
        server.stop();
    }

    @Test
    public void reasonSceneAndSubtypeLeadToTheFormWhoseSubmissionTheServerReceives() throws Exception {
        FeedbackController controller = open();
        // Three taps lead to the form: a reason, then a scene, then a subtype.
        click(controller.pageContainer, "Problem in the game");
        click(controller.pageContainer, "A level");
        click(controller.pageContainer, "An object cannot be found");
        FeedbackMainPage.FeedbackFormLayout form = ((FeedbackMainPage) controller.currentPage).getCustomSubmitLayout();
        form.descriptionInput.setText("The key is not in the kitchen");
        form.contactInput.setText("player@example.com");
        form.submitButton.performClick();
        FeedbackFinishPage finish = (FeedbackFinishPage) controller.currentPage;
        // The finish button is what sends the submission. The host dialog closes once the server
        // has answered.
        finish.getFinishButton().performClick();

        waitFor(() -> !controller.host.isShowing());
        FeedbackEndpoints.Submission sent = server.feedback.submissions.get(0);
        Map<String, String> fields = sent.fields;
        assertEquals("app-1", fields.get("app_id"));
        assertEquals("2.7.20", fields.get("app_version"));
        assertEquals("object_missing", fields.get("feedback_type_id"));
        assertEquals("The key is not in the kitchen", fields.get("feedback_desc"));
        assertEquals("player@example.com", fields.get("contact"));
        assertEquals(Build.MODEL, fields.get("device"));
        JSONObject details = new JSONObject(fields.get("details"));
        assertEquals(activity.getPackageName(), details.optString("package_id"));
        // The details carry a 32-character identifier along with the package id.
        assertEquals(32, details.optString("identifier").length());
        assertTrue(sent.files.isEmpty());
        // A successful send clears the saved draft.
        assertNull(FeedbackState.Holder.INSTANCE.feedbackData);
    }

    @Test
    public void inAppPurchaseReasonOpensItsDialogWhoseScreenshotsAreSavedOnceAndSent() throws IOException {
        FeedbackController controller = open();
        click(controller.pageContainer, "Problem with a purchase");
        click(controller.pageContainer, "Purchases and items");
        click(controller.pageContainer, "Paid but received nothing");
        Dialog inApp = ShadowDialog.getLatestDialog();
        // This subtype opens its own InAppFeedbackDialog instead of the shared form page.
        assertTrue(inApp instanceof InAppFeedbackDialog);
        inApp.findViewById(R.id.feedback_continue).performClick();

        Uri uri = Uri.fromFile(png());
        View card = inApp.findViewById(R.id.feedback_shot_card_1);
        pick(card, uri);
        waitFor(() -> controller.submitter.feedbackInfo.screenshots.size() == 1);
        // Picking the same uri again adds nothing. The file name is derived from the uri alone, so
        // it maps to the same saved file and the list stays at 1.
        pick(card, uri);
        // The name is the md5 hex of the uri's UTF-8 text plus ".png", and the image is saved
        // under that name in cache/feedback/images.
        String name = FeedbackImageUtils.md5Hex(uri.toString().getBytes(StandardCharsets.UTF_8)) + ".png";
        FeedbackInfo.Screenshot shot = controller.submitter.feedbackInfo.screenshots.get(0);
        assertEquals(name, shot.screenshotPath);
        assertTrue(new File(activity.getCacheDir(), "feedback/images/" + name).isFile());

        ((EditText) inApp.findViewById(R.id.feedback_user_input)).setText("Paid for 100 coins");
        ((EditText) inApp.findViewById(R.id.feedback_contact)).setText("player@example.com");
        inApp.findViewById(R.id.feedback_submit).performClick();
        waitFor(() -> !inApp.isShowing());
        FeedbackEndpoints.Submission sent = server.feedback.submissions.get(0);
        assertEquals(1, controller.submitter.feedbackInfo.screenshots.size());
        assertEquals("xd45kd8jfn661jqa", sent.fields.get("feedback_type_id"));
        assertEquals("Paid for 100 coins", sent.fields.get("feedback_desc"));
        assertEquals(1, sent.files.size());
        assertEquals(name, sent.files.get(0).fileName);
        assertEquals("image/png", sent.files.get(0).contentType);
        // The uploaded bytes match the saved file in length, which shows the saved copy is what
        // was sent.
        assertEquals(shot.screenshotFile.length(), sent.files.get(0).data.length);
    }

    @Test
    public void emptyDescriptionOrContactIsRefused() {
        FeedbackController controller = open();
        click(controller.pageContainer, "Other");
        FeedbackMainPage.FeedbackFormLayout form = ((FeedbackMainPage) controller.currentPage).getCustomSubmitLayout();
        form.submitButton.performClick();
        // With both fields empty, the description is checked first and the refusal is a toast.
        assertEquals(activity.getString(R.string.feedback_description_empty), ShadowToast.getTextOfLatestToast());

        form.descriptionInput.setText("A hint button would help");
        form.submitButton.performClick();
        assertTrue(controller.currentPage instanceof FeedbackMainPage);
        // With a description but no contact, the page stays and the contact label turns red.
        assertEquals(Color.RED, form.contactLabel.getCurrentTextColor());
    }

    @Test
    public void serverErrorAnswerTakesTheFailurePath() {
        // The submit path answers 500, while the reasons still load, so the form opens as usual.
        server.handle("/v2/feedback", request -> LocalServer.Response.error(500, "internal error"));
        FeedbackController controller = open();
        click(controller.pageContainer, "I like the game");
        expectFailure(controller);
    }

    @Test
    public void unreachableServerTakesTheFailurePath() throws IOException {
        FeedbackController controller = open();
        // Binds a free port and closes it again, leaving an address where nothing listens. It is
        // set after open, so the reasons were already fetched from the running server.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        click(controller.pageContainer, "I like the game");
        expectFailure(controller);
    }

    @Test
    public void draftKeptAcrossDismissIsRecovered() {
        FeedbackController first = open();
        click(first.pageContainer, "Other");
        FeedbackMainPage.FeedbackFormLayout form = ((FeedbackMainPage) first.currentPage).getCustomSubmitLayout();
        form.descriptionInput.setText("More levels, please");
        form.contactInput.setText("player@example.com");
        // Submitting the form only moves on to the finish page. Closing before finish keeps the
        // draft and sends nothing.
        form.submitButton.performClick();
        first.host.findViewById(R.id.feedback_close).performClick();
        assertNotNull(FeedbackState.Holder.INSTANCE.feedbackData);

        // With a saved draft, show returns a RecoveryDialog instead of opening the feedback.
        Dialog recovery = FeedbackHelper.show(activity, "2.7.20", "app-1", "secret-1");
        assertTrue(recovery instanceof RecoveryDialog);
        recovery.findViewById(R.id.feedback_import).performClick();
        idle();
        FeedbackController second = FeedbackState.Holder.INSTANCE.getPage();
        // Importing builds a new controller, which is filled from the draft.
        assertFalse(second == first);
        FeedbackMainPage.FeedbackFormLayout restored = ((FeedbackMainPage) second.currentPage).getCustomSubmitLayout();
        assertEquals("More levels, please", restored.descriptionInput.getText().toString());
        assertEquals(View.VISIBLE, restored.scrollView.getVisibility());
        assertTrue(server.feedback.submissions.isEmpty());
    }

    /**
     * After finish is tapped, a failed send shows the failure toast, makes the finish button
     * visible again, hides the animation and keeps the dialog open. The server records nothing.
     */
    private void expectFailure(FeedbackController controller) {
        FeedbackFinishPage finish = (FeedbackFinishPage) controller.currentPage;
        finish.getFinishButton().performClick();
        String failed = activity.getString(R.string.feedback_submit_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && finish.getFinishButton().getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, finish.getAnimView().getVisibility());
        assertTrue(controller.host.isShowing());
        assertTrue(server.feedback.submissions.isEmpty());
    }

    /** Shows the feedback as SdkXManager.showFeedback does (Unity 1006/1074), once the reasons have come. */
    private FeedbackController open() {
        // Runs r_2 on the UI thread with the same version, app id and secret used elsewhere.
        activity.runOnUiThread(new r_2(activity, "2.7.20", "app-1", "secret-1", 3));
        // Four entries mean the reason list has arrived from the server, so the page can be
        // clicked through.
        waitFor(() -> FeedbackState.Holder.INSTANCE.entries.size() == 4);
        return FeedbackState.Holder.INSTANCE.getPage();
    }

    private File png() throws IOException {
        File file = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 40 by 30 PNG so the picked uri points to a file that can be decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a screenshot card and answers the system picker with uri. */
    private void pick(View card, Uri uri) {
        // The permission is granted before the tap, and the tap is then expected to start the
        // GET_CONTENT picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        card.performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Hands uri back as the picker's result, the same way the system would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) fail("no view shows " + text);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // Invisible subtrees are skipped, so hidden pages that show the same text are never
        // matched. The search is depth-first and returns the first match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against any CharSequence, so a styled text still matches the
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Advances the main looper by 300 ms so that delayed page transitions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main thread while the feedback's worker and the server answer, until condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // The limit is 10 s of real time. Each turn advances the looper 100 ms and sleeps 10 ms,
        // which gives the worker thread and the server time to answer.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
