/*
 * Function object called with the finished Questionnaire. It walks every question's choices,
 * building a bitmask for each choice question and a text entry for each free-text answer, and then
 * sends the submit message to Unity.
 */
package app.questionnaire2

import com.ew.unity.android.UnityMessage
import com.ixtafen.questionnaire.Questionnaire
import com.ixtafen.questionnaire.choice.EditTextChoice

import kotlin.math.pow

/**
 * Tells Unity the survey was submitted (1087 with 1). The answers it collects (choice questions as
 * bit masks keyed by question number, free text keyed by number plus "th") are not sent:
 * SurveySubmitAction reports them to analytics before this runs.
 */
class SubmitCallback: (Questionnaire) -> Unit {
    override fun invoke(questionnaire: Questionnaire) {
        val selections = mutableMapOf<String, Int>()
        val longAnswers = mutableMapOf<String, String>()
        val questions = questionnaire.questions
        // Keys are one-based: the first question is stored as "1" for its choices and "1th" for
        // its text.
        for (index in questions.indices) {
            val question = questions[index]
            // Reset for each question, so bits never carry over from one question to the next.
            var sum = 0
            question.choices.forEachIndexed { choiceIndex, choice ->
                // 获取用户选择情况
                // 1.当choice为EditTextChoice时为长文本问题
                if (choice is EditTextChoice) {
                    // 简答题
                    if (choice.content != null) {
                        // Only non-null text is kept; a later text choice in the same question
                        // overwrites the earlier one.
                        longAnswers[(index + 1).toString() + "th"] = choice.content!!
                    }
                } else {
                    // 选择题
                    if (choice.checked) {
                        // Each checked choice sets its own bit, e.g. choices 0 and 2 give 1 + 4 =
                        // 5.
                        sum += 2.0.pow(choiceIndex).toInt()
                        // Written after each checked choice, so it ends with the full mask;
                        // questions with nothing checked get no entry.
                        selections[(index + 1).toString()] = sum
                    }
                }
            }
        }
        // 向unity发送问卷已提交的信息
        UnityMessage.sendMessage(1087,1,"")
    }
}
