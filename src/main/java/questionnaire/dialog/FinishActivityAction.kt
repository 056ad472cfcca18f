/*
 * Wraps a questionnaire activity as a no-argument function that finishes that activity whenever it
 * is invoked.
 */
package questionnaire.dialog

import com.ixtafen.questionnaire.QuestionnaireActivity

class FinishActivityAction(private val activity: QuestionnaireActivity) :  () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
