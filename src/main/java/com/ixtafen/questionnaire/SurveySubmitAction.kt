/*
 * Turns a submitted questionnaire into an analytics event, then passes it on to the supplied
 * callback. Checked choices become letters in a target object keyed by 1-based question number.
 * Text from EditTextChoice entries goes into a separate object with keys such as "1th".
 */
package com.ixtafen.questionnaire

import app.analytics2.Analytics
import com.ixtafen.questionnaire.choice.EditTextChoice
import org.json.JSONObject

class SurveySubmitAction(private val onSubmitted: (Questionnaire) -> Unit):
        (Questionnaire)->Unit {

    override fun invoke(questionnaire: Questionnaire) {
        val target = JSONObject()
        val other = JSONObject()
        questionnaire.questions.forEachIndexed { qIndex, question ->
            val answers = question.choices
            val count = answers.count()
            var answer = ""
            for (i in 0 until count) {
                val choice = answers[i]
                if(choice is EditTextChoice) {
                    if(choice.content != null){
                        other.put("${qIndex + 1}th", choice.content)
                    }
                } else {
                    if (choice.checked) {
                        // Checked answers are listed as letters: A, B, C...
                        answer += ('A' + i)
                        // The key is rewritten after each checked choice, so it ends with all the
                        // letters: checked positions 0 and 2 give "AC". An EditTextChoice still
                        // uses up its letter position.
                        target.put("${qIndex + 1}", answer)
                    }
                }
            }
        }

        Analytics.trackEvent("survey", mapOf(
                "target_key" to "submit_survey",
                "target_id" to target.toString(),
                "other" to other.toString()
        ))
        onSubmitted(questionnaire)
    }

}
