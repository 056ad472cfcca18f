/*
 * Tests the survey through its real list adapter and through the submit action on its own. setUp
 * clears NativeAgent's record, makes a RecyclerView the activity's content and installs
 * Questionnaire's static onSubmit hook to collect submitted surveys. show binds a questionnaire to
 * a new adapter whose close callback counts closes. layout then measures the list at a fixed 1080
 * by 20000, so every row is bound and can be found by adapter position. choice and submit both
 * depend on the row order of question, divider, and so on, with submit last.
 */
package com.ixtafen.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ew.unity.agent.NativeAgent;
import com.galnero.out.hidden.objects.R;
import com.ixtafen.questionnaire.choice.Choice;
import com.ixtafen.questionnaire.choice.EditTextChoice;
import com.ixtafen.questionnaire.choice.TextChoice;
import com.ixtafen.questionnaire.question.Question;
import com.ixtafen.questionnaire.question.SingleColumnQuestion;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.analytics2.SdkXRecorder;
import app.questionnaire.ui.QuestionnaireAdapter;
import app.questionnaire2.SubmitCallback;
import kotlin.Unit;
import sdk.AppHolder;

/** The survey's answer rules through the list adapter, and the submit action's report to analytics and Unity. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    private RecyclerView list;
    private final List<Questionnaire> submitted = new ArrayList<>();
    /**
     * Counts the adapter's close callback, which can fire without a delivery to onSubmit.
     */
    private int closed;

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        NativeAgent.reset();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, changes are applied at the next layout without running
        // animations.
        list.setItemAnimator(null);
        activity.setContentView(list, new ViewGroup.LayoutParams(-1, -1));
        // onSubmit lives on the companion, so every test sets it again; the first test shows it is
        // cleared after one delivery.
        Questionnaire.Companion.setOnSubmit(q -> {
            submitted.add(q);
            return Unit.INSTANCE;
        });
    }

    private static SingleColumnQuestion question(boolean multiChoice, Choice... choices) {
        // Every question shares the same title resource; only the choices and multiChoice vary.
        return new SingleColumnQuestion(choices, R.string.auto_questionnaire_1, multiChoice, 1);
    }

    private Questionnaire show(Question... questions) {
        Questionnaire questionnaire = new Questionnaire("survey", questions);
        QuestionnaireAdapter adapter = new QuestionnaireAdapter(list, () -> {
            closed++;
            return Unit.INSTANCE;
        });
        list.setAdapter(adapter);
        adapter.setQuestionnaire(questionnaire);
        layout();
        return questionnaire;
    }

    private void layout() {
        // The 20000-pixel exact height leaves no row off screen, so none is recycled out of reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The view of a choice: rows alternate question, divider, ..., submit. */
    private View choice(int question, int index) {
        // question * 2 skips the divider rows: question 1 sits at row 2, after question 0 at row 0
        // and its divider at row 1.
        RecyclerView choices = list.findViewHolderForAdapterPosition(question * 2).itemView.findViewById(R.id.recycler_view);
        return choices.getChildAt(index);
    }

    private void submit() {
        // The submit row is the last adapter position. The layout afterwards re-binds rows changed
        // by the click.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.submit).performClick();
        layout();
    }

    @Test
    public void submitWaitsForEveryRequiredQuestion() {
        Questionnaire questionnaire = show(question(false, new TextChoice("a"), new TextChoice("b")),
                question(true, new TextChoice("c"), new TextChoice("d")));

        // Neither submit delivers nor closes: first nothing is chosen, then only question 0 is
        // answered while question 1 is still empty.
        submit();
        choice(0, 1).performClick();
        submit();
        assertTrue(submitted.isEmpty());
        assertEquals(0, closed);

        choice(1, 0).performClick();
        submit();
        assertEquals(Collections.singletonList(questionnaire), submitted);
        assertEquals(1, closed);
        // the answers are delivered once: a second tap only closes again
        assertNull(Questionnaire.Companion.getOnSubmit());
        submit();
        assertEquals(1, submitted.size());
    }

    @Test
    public void singleChoiceKeepsOneAnswerAndMultiChoiceTakesSeveral() {
        Questionnaire questionnaire = show(question(false, new TextChoice("a"), new TextChoice("b")),
                question(true, new TextChoice("c"), new TextChoice("d")));
        Choice[] single = questionnaire.getQuestions()[0].getChoices();
        Choice[] multi = questionnaire.getQuestions()[1].getChoices();

        // Picking b after a moves the single answer to b, and clicking b a second time leaves it
        // checked rather than clearing it.
        choice(0, 0).performClick();
        choice(0, 1).performClick();
        choice(0, 1).performClick();
        assertFalse(single[0].getChecked());
        assertFalse(choice(0, 0).isSelected());
        assertTrue(single[1].getChecked());
        assertTrue(questionnaire.getQuestions()[0].getAnySelected());

        choice(1, 0).performClick();
        choice(1, 1).performClick();
        assertTrue(multi[0].getChecked() && multi[1].getChecked());
        // In the multi-choice question a second click unchecks only that choice and leaves d
        // selected.
        choice(1, 0).performClick();
        assertFalse(multi[0].getChecked());
        assertTrue(choice(1, 1).isSelected());
    }

    @Test
    public void theOtherChoiceIsAnsweredByItsText() {
        EditTextChoice other = new EditTextChoice("Something else? Tell us");
        TextChoice listed = new TextChoice("a");
        show(question(false, listed, other));
        EditText field = (EditText) choice(0, 1);
        assertEquals("Something else? Tell us", field.getHint().toString());

        // The listed choice is picked first; text of only spaces does not count as an answer.
        choice(0, 0).performClick();
        field.setText("   ");
        assertFalse(other.getChecked());
        field.setText("more maps");
        assertTrue(other.getChecked());
        // one answer only: the typed answer replaces the listed one
        assertFalse(listed.getChecked());
        assertEquals("more maps", other.getContent());

        // 250 characters are typed, and both the stored content and the field stop at 200.
        field.setText(new String(new char[250]).replace('\0', 'x'));
        assertEquals(200, other.getContent().length());
        assertEquals(200, field.getText().length());
    }

    @Test
    public void submittedAnswersAreTrackedAsLettersAndTextThenUnityIsTold() throws Exception {
        SdkXRecorder sdkX = SdkXRecorder.inject();
        TextChoice a = new TextChoice("a");
        TextChoice c = new TextChoice("c");
        TextChoice e = new TextChoice("e");
        // A null hint is accepted.
        EditTextChoice other = new EditTextChoice((String) null);
        Questionnaire questionnaire = new Questionnaire("survey", new Question[]{
                question(true, a, new TextChoice("b"), c), question(false, new TextChoice("d"), e, other),
                question(false, new TextChoice("f"))});
        // Question 1 gets a and c, its first and third choices; question 2 gets e, its second
        // choice, plus text for the other choice; question 3 stays unanswered.
        a.setChecked(true);
        c.setChecked(true);
        e.setChecked(true);
        other.setContent("more maps");

        new SurveySubmitAction(new SubmitCallback()).invoke(questionnaire);

        assertEquals(Collections.singletonList("YF survey"), sdkX.calls);
        Map<String, Object> event = sdkX.params.get(0);
        assertEquals("submit_survey", event.get("target_key"));
        JSONObject target = new JSONObject((String) event.get("target_id"));
        // Letters follow choice positions: a is first, so A, and c is third, so C. Question 2's e,
        // second in its list, gives "B".
        assertEquals("AC", target.getString("1"));
        assertEquals("B", target.getString("2"));
        // An unanswered question has no key at all.
        assertFalse(target.has("3"));
        // The other text is keyed by question number, here "2th" for question 2.
        assertEquals("more maps", new JSONObject((String) event.get("other")).getString("2th"));
        NativeAgent.Sent reply = NativeAgent.sent.get(NativeAgent.sent.size() - 1);
        // After tracking, the last message sent to the native side must carry id 1087 and state 1.
        assertEquals(1087, reply.id);
        assertEquals(1, reply.state);
    }

    @Test
    public void answersSurviveTheParcelADialogIsSavedIn() {
        EditTextChoice other = new EditTextChoice("hint");
        Questionnaire questionnaire = show(question(false, new TextChoice("a"), new TextChoice("b")),
                question(true, new TextChoice("c"), other));
        // Sets a question number so the check below can tell it survived the parcel.
        questionnaire.getQuestions()[1].setQuestionNumber(1);
        choice(0, 1).performClick();
        ((EditText) choice(1, 1)).setText("more maps");

        Parcel parcel = Parcel.obtain();
        // The questionnaire is written, the position is rewound to 0, and it is read back from the
        // same Parcel, as with a saved dialog state.
        parcel.writeParcelable(questionnaire, 0);
        parcel.setDataPosition(0);
        Questionnaire restored = parcel.readParcelable(Questionnaire.class.getClassLoader());
        parcel.recycle();

        // Equal toString output stands in for a full comparison of questions and choices.
        assertEquals(questionnaire.toString(), restored.toString());
        Question second = restored.getQuestions()[1];
        assertSame(SingleColumnQuestion.class, second.getClass());
        assertTrue(second.getMultiChoice());
        assertEquals(1, second.getQuestionNumber());
        assertTrue(restored.getQuestions()[0].getAnySelected());
        assertEquals("hint", ((EditTextChoice) second.getChoices()[1]).getHint());
        // restored choices answer to their restored question
        assertSame(second, second.getChoices()[0].getCheckListener());
    }
}
