/*
 * Opens the questionnaire on the main activity when the switch turns on. Turning it off does
 * nothing, and onGet always reports off.
 */
package app.launch

import app.questionnaire2.QuestionnaireSetup
import com.ixtafen.lib.console.imp.SwitchCallback
import com.ixtafen.tj.findsister.MainActivity

class DebugSwitchCallback(private val activity: MainActivity) : SwitchCallback {
    override fun onChange(enabled: Boolean) {
        if (enabled) {
            QuestionnaireSetup.showQuestionnaire(activity);
        }
    }

    override fun onGet(): Boolean {
        return false
    }
}
