/*
 * Builds and shows an eight-page survey dialog over the given activity. showQuestionnaire first
 * sets the submit and cancel callbacks on Questionnaire, then adds each SingleColumnQuestion to a
 * QuestionnairePagerDialog builder in page order. The builder's questions are copied into a
 * Questionnaire, which is attached to a new QuestionnairePagerDialog. That dialog is moved to its
 * first page and shown through the activity's support fragment manager. Every title and choice
 * label comes from string resources read through the context held by AppHolder, which must be set
 * before the call.
 */
package app.questionnaire2

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import sdk.AppHolder
import com.ixtafen.questionnaire.Questionnaire
import com.ixtafen.questionnaire.SurveySubmitAction
import com.ixtafen.questionnaire.choice.EditTextChoice
import com.ixtafen.questionnaire.choice.TextChoice
import com.ixtafen.questionnaire.question.Question
import com.ixtafen.questionnaire.question.SingleColumnQuestion
import com.ixtafen.tj.findsister.MainActivity
import com.galnero.out.hidden.objects.R
import questionnaire.dialog.QuestionnairePagerDialog

/**
 * Declared as an object with no fields, so calls share one instance and keep nothing between them.
 */
object QuestionnaireSetup {

    /**
     * Uses the context held by AppHolder rather than an activity; Android's getString throws
     * Resources.NotFoundException for an unknown id.
     */
    fun getStringById(id: Int): String = AppHolder.context.getString(id)

    /**
     * Each call sets the callbacks again and builds new questions and a new dialog; nothing is
     * reused from an earlier call.
     */
    fun showQuestionnaire(activity: MainActivity) {
        // The builder only gathers the activity, the resolved title and the questions; the dialog
        // is constructed separately below from those three.
        val builder = QuestionnairePagerDialog.QuestionnaireDialogBuilder(activity,getStringById(R.string.questionnaire_title))
        // The callbacks are assigned on Questionnaire itself rather than on one dialog, so each
        // call replaces those set by earlier calls, and they are in place before the dialog
        // exists.
        Questionnaire.onSubmit =
            SurveySubmitAction(SubmitCallback())
        // ExitCallback is assigned directly, whereas the submit callback is wrapped in
        // SurveySubmitAction.
        Questionnaire.onCancel =
            ExitCallback()

        // Questions become pages in the order they are added. Titles are passed as resource ids,
        // while choices are passed as strings already resolved. This first one has three fixed
        // choices and takes one answer (multiChoice false).
        builder.addQuestion(
            SingleColumnQuestion(
                choices = arrayOf(
                    TextChoice(getStringById(R.string.auto_questionnaire_2)),
                    TextChoice(getStringById(R.string.auto_questionnaire_3)),
                    TextChoice(getStringById(R.string.auto_questionnaire_4))
                ),
                titleResId = R.string.auto_questionnaire_1,
                multiChoice = false,
                1
            )
        )
        // As on every page, the title's string id comes just before its choice ids: title 5, then
        // choices 6 to 10.
        builder.addQuestion(
            SingleColumnQuestion(
                choices = arrayOf(
                    TextChoice(getStringById(R.string.auto_questionnaire_6)),
                    TextChoice(getStringById(R.string.auto_questionnaire_7)),
                    TextChoice(getStringById(R.string.auto_questionnaire_8)),
                    TextChoice(getStringById(R.string.auto_questionnaire_9)),
                    TextChoice(getStringById(R.string.auto_questionnaire_10))
                ),
                titleResId = R.string.auto_questionnaire_5,
                multiChoice = false,
                1
            )
        )
        // This question has ten listed choices and takes several answers, as do the next three.
        builder.addQuestion(
            SingleColumnQuestion(
                choices = arrayOf(
                    TextChoice(getStringById(R.string.auto_questionnaire_12)),
                    TextChoice(getStringById(R.string.auto_questionnaire_13)),
                    TextChoice(getStringById(R.string.auto_questionnaire_14)),
                    TextChoice(getStringById(R.string.auto_questionnaire_15)),
                    TextChoice(getStringById(R.string.auto_questionnaire_16)),
                    TextChoice(getStringById(R.string.auto_questionnaire_17)),
                    TextChoice(getStringById(R.string.auto_questionnaire_18)),
                    TextChoice(getStringById(R.string.auto_questionnaire_19)),
                    TextChoice(getStringById(R.string.auto_questionnaire_20)),
                    TextChoice(getStringById(R.string.auto_questionnaire_21))
                ),
                titleResId = R.string.auto_questionnaire_11,
                multiChoice = true,
                1
            )
        )
        // Fourth page: title 22 with choices 23 to 32.
        builder.addQuestion(
            SingleColumnQuestion(
                choices = arrayOf(
                    TextChoice(getStringById(R.string.auto_questionnaire_23)),
                    TextChoice(getStringById(R.string.auto_questionnaire_24)),
                    TextChoice(getStringById(R.string.auto_questionnaire_25)),
                    TextChoice(getStringById(R.string.auto_questionnaire_26)),
                    TextChoice(getStringById(R.string.auto_questionnaire_27)),
                    TextChoice(getStringById(R.string.auto_questionnaire_28)),
                    TextChoice(getStringById(R.string.auto_questionnaire_29)),
                    TextChoice(getStringById(R.string.auto_questionnaire_30)),
                    TextChoice(getStringById(R.string.auto_questionnaire_31)),
                    TextChoice(getStringById(R.string.auto_questionnaire_32))
                ),
                titleResId = R.string.auto_questionnaire_22,
                multiChoice = true,
                1
            )
        )
        // Seven fixed choices end with an EditTextChoice labelled by string 41. Only this page and
        // the last one include that kind of choice.
        builder.addQuestion(
            SingleColumnQuestion(
                choices = arrayOf(
                    TextChoice(getStringById(R.string.auto_questionnaire_34)),
                    TextChoice(getStringById(R.string.auto_questionnaire_35)),
                    TextChoice(getStringById(R.string.auto_questionnaire_36)),
                    TextChoice(getStringById(R.string.auto_questionnaire_37)),
                    TextChoice(getStringById(R.string.auto_questionnaire_38)),
                    TextChoice(getStringById(R.string.auto_questionnaire_39)),
                    TextChoice(getStringById(R.string.auto_questionnaire_40)),
                    EditTextChoice(getStringById(R.string.auto_questionnaire_41))
                ),
                titleResId = R.string.auto_questionnaire_33,
                multiChoice = true,
                1
            )
        )
        // Sixth page and last of the multi-answer run: title 42 with choices 43 to 52.
        builder.addQuestion(
            SingleColumnQuestion(
                choices = arrayOf(
                    TextChoice(getStringById(R.string.auto_questionnaire_43)),
                    TextChoice(getStringById(R.string.auto_questionnaire_44)),
                    TextChoice(getStringById(R.string.auto_questionnaire_45)),
                    TextChoice(getStringById(R.string.auto_questionnaire_46)),
                    TextChoice(getStringById(R.string.auto_questionnaire_47)),
                    TextChoice(getStringById(R.string.auto_questionnaire_48)),
                    TextChoice(getStringById(R.string.auto_questionnaire_49)),
                    TextChoice(getStringById(R.string.auto_questionnaire_50)),
                    TextChoice(getStringById(R.string.auto_questionnaire_51)),
                    TextChoice(getStringById(R.string.auto_questionnaire_52))
                ),
                titleResId = R.string.auto_questionnaire_42,
                multiChoice = true,
                1
            )
        )
        // Back to a single answer: title 53 with four choices, strings 54 to 57.
        builder.addQuestion(
            SingleColumnQuestion(
                choices = arrayOf(
                    TextChoice(getStringById(R.string.auto_questionnaire_54)),
                    TextChoice(getStringById(R.string.auto_questionnaire_55)),
                    TextChoice(getStringById(R.string.auto_questionnaire_56)),
                    TextChoice(getStringById(R.string.auto_questionnaire_57))

                ),
                titleResId = R.string.auto_questionnaire_53,
                multiChoice = false,
                1
            )
        )
        // This is the last page: three plain choices plus an EditTextChoice, one answer
        // only.
        builder.addQuestion(
            SingleColumnQuestion(
                choices = arrayOf(
                    TextChoice(getStringById(R.string.auto_questionnaire_59)),
                    TextChoice(getStringById(R.string.auto_questionnaire_60)),
                    TextChoice(getStringById(R.string.auto_questionnaire_61)),
                    EditTextChoice(getStringById(R.string.auto_questionnaire_62))
                ),
                titleResId = R.string.auto_questionnaire_58,
                multiChoice = false,
                1
            )
        )
        // Build the dialog from the collected questions and show it on the first page
        val fragmentActivity: FragmentActivity = builder.activity
        // Only the activity goes to the constructor; the questionnaire is attached afterwards
        // through its property.
        val dialog = QuestionnairePagerDialog(fragmentActivity)
        // The Array constructor fills each index from 0 to size-1, here 0 to 7, from
        // builder.questions, so the pages keep the order in which they were added.
        dialog.questionnaire = Questionnaire(builder.title, Array<Question>(builder.questions.size) { builder.questions[it] })
        // Comes after the questionnaire is assigned, since index 0 refers to the first question
        // just set.
        dialog.showQuestion(0)
        val supportFragmentManager: FragmentManager = builder.activity.supportFragmentManager
        // show receives the activity's support fragment manager rather than the activity itself.
        dialog.show(supportFragmentManager)
    }
}
