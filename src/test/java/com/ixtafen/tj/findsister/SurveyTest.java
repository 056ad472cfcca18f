/*
 * Drives the questionnaire dialog that QuestionnaireSetup shows over MainActivity, under
 * Robolectric, by clicking its views and pressing Back. Each test starts the host through Host,
 * clears what NativeAgent and YFDataAgent have recorded, shows the survey and drains the main
 * looper. Outcomes are read from those records: tracking events in YFDataAgent.events, and
 * messages to Unity in NativeAgent.sent, with id 1087 and state 1 after submit or 0 after exit.
 * The helpers always act on the latest dialog shown, so a test that needs an earlier one keeps a
 * reference to it before the next one opens.
 */
package com.ixtafen.tj.findsister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ew.unity.agent.NativeAgent;
import com.galnero.out.hidden.objects.R;
import com.ixtafen.questionnaire.dialog.StateDialogFragment;
import com.ixtafen.questionnaire.widget.QuestionnaireProgress;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.questionnaire2.QuestionnaireSetup;
import questionnaire.dialog.QuestionnaireExitDialog;
import questionnaire.dialog.QuestionnairePagerDialog;

/**
 * The survey Unity 1087 opens: pages, Next, submit, exit and go back. (A recreation of its host would end the
 * process: MainActivity's onUnityDestroy does.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {Host.SANDBOX, "app.questionnaire2"})
public class SurveyTest {

    @Before
    public void setUp() {
        ActivityController<MainActivity> controller = Host.start();
        // Reset after the host starts so anything recorded during startup is dropped and index 0
        // is the survey's own first record.
        NativeAgent.reset();
        YFDataAgent.reset();
        QuestionnaireSetup.INSTANCE.showQuestionnaire(controller.get());
        // Draining the main looper lets work posted while showing run before the first assertion.
        idle();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static void idle() {
        // Robolectric runs posted main-thread work only when told; every click helper calls this
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private static View choice(int index) {
        // The page's own title and recycler_view are looked up inside content, since the dialog
        // also has an R.id.title for its header.
        RecyclerView choices = dialog().findViewById(R.id.content).findViewById(R.id.recycler_view);
        // RecyclerView creates its rows only in a layout pass, which nothing runs here on its own;
        // measuring at an exact 900px width and unbounded height lays out every row, so index 0 is
        // the first choice.
        choices.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        choices.layout(0, 0, choices.getMeasuredWidth(), choices.getMeasuredHeight());
        return choices.getChildAt(index);
    }

    private static void click(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void answeringEveryPageSubmitsTheAnswersAndTellsUnity() throws Exception {
        assertTrue(dialog() instanceof QuestionnairePagerDialog);
        // Progress counts the page being shown, so page 1 of 8 is already 1/8.
        assertEquals("Question 1/8", text(R.id.title));
        assertEquals("1.What is your gender?", ((TextView) dialog().findViewById(R.id.content).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, dialog().findViewById(R.id.back).getVisibility());
        // Next is INVISIBLE, keeping its place while hidden, whereas back is GONE on the first
        // page.
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.next).getVisibility());
        assertEquals(1f / 8, ((QuestionnaireProgress) dialog().findViewById(R.id.progress)).getProgress(), 0);
        // Showing the survey already logs a 'survey' event, the first one after the reset.
        assertEquals("survey", YFDataAgent.events.get(0).name);

        // Next shows once the required page has an answer; a second page answer replaces the first
        choice(1).performClick();
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.next).getVisibility());
        click(R.id.next);
        choice(0).performClick();
        click(R.id.next);
        // page 3 takes several answers
        choice(0).performClick();
        choice(2).performClick();
        click(R.id.next);
        choice(3).performClick();
        click(R.id.next);
        // page 5: the free-text choice alone answers it
        ((EditText) choice(7)).setText("more maps");
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.next).getVisibility());
        click(R.id.next);
        // Choice indexes map to letters from A, so index 9 becomes J in target_id['6'].
        choice(9).performClick();
        click(R.id.next);
        choice(1).performClick();
        click(R.id.next);
        assertEquals("Question 8/8", text(R.id.title));
        assertEquals("Submit", text(R.id.next));
        assertEquals(1f, ((QuestionnaireProgress) dialog().findViewById(R.id.progress)).getProgress(), 0);
        choice(2).performClick();
        // Kept because the helpers move on to whatever dialog opens next.
        Dialog pager = dialog();
        click(R.id.next);

        assertFalse(pager.isShowing());
        // More than one 'survey' event exists, the first from showing, so the submit one is picked
        // out by target_key.
        Map<String, Object> event = YFDataAgent.events.stream()
                .filter(e -> e.name.equals("survey") && "submit_survey".equals(e.properties.get("target_key")))
                .findFirst().get().properties;
        assertEquals("submit_survey", event.get("target_key"));
        // target_id holds a JSON object from page number to letters; page 3 joins its two picks in
        // order as AC.
        JSONObject target = new JSONObject((String) event.get("target_id"));
        assertEquals("B", target.getString("1"));
        assertEquals("AC", target.getString("3"));
        assertEquals("J", target.getString("6"));
        assertEquals("C", target.getString("8"));
        assertFalse(target.has("5"));
        assertEquals("more maps", new JSONObject((String) event.get("other")).getString("5th"));
        assertEquals(1087, NativeAgent.sent.get(0).id);
        assertEquals(1, NativeAgent.sent.get(0).state);
    }

    @Test
    public void backAsksAndExitTellsUnity() {
        Dialog pager = dialog();
        // A true return means the dialog consumed Back; the down event alone swaps the pager for
        // the exit prompt.
        assertTrue(pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertFalse(pager.isShowing());
        Dialog exit = dialog();
        assertTrue(exit instanceof QuestionnaireExitDialog);
        // no key leaves the prompt
        assertTrue(exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idle();
        assertTrue(exit.isShowing());

        click(R.id.exit);
        assertFalse(exit.isShowing());
        // Exactly one message, with state 0, for leaving without submitting.
        assertEquals(1, NativeAgent.sent.size());
        assertEquals(1087, NativeAgent.sent.get(0).id);
        assertEquals(0, NativeAgent.sent.get(0).state);
    }

    @Test
    public void oneBackPressAsksOnce() {
        Dialog pager = dialog();
        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // A full press sends down then up; only one exit prompt may open, so the up event must not
        // open another.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof QuestionnaireExitDialog).count());
    }

    @Test
    public void theExitPromptComesBackAsItselfAfterARecreation() {
        // Close opens the exit prompt as well.
        click(R.id.close);
        QuestionnaireExitDialog exit = (QuestionnaireExitDialog) dialog();
        // the fragment as the system makes it again after a recreation: new, under the shown one's tag
        FragmentActivity recreated = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StateDialogFragment restored = new StateDialogFragment();
        // commitNow creates the fragment's dialog before the assertion below.
        recreated.getSupportFragmentManager().beginTransaction().add(restored, exit.getDialogFragment().getTag()).commitNow();
        assertTrue(restored.getDialog() instanceof QuestionnaireExitDialog);
    }

    @Test
    public void goBackReturnsToTheSavedPageWithItsAnswers() {
        choice(1).performClick();
        click(R.id.next);
        // Page 2 is answered but Next is not pressed, so this choice has to survive closing as the
        // page's state.
        choice(4).performClick();
        click(R.id.close);
        // go_back is on the exit prompt and reopens the pager instead of ending the survey.
        click(R.id.go_back);

        assertTrue(dialog() instanceof QuestionnairePagerDialog);
        assertTrue(dialog().isShowing());
        assertEquals("Question 2/8", text(R.id.title));
        // The answer chosen before closing is selected again, and Next is shown for it.
        assertTrue(choice(4).isSelected());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.next).getVisibility());
        // Going back sends Unity nothing.
        assertTrue(NativeAgent.sent.isEmpty());
    }
}
