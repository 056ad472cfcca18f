/*
 * Shows a fixed-width modal prompt that either abandons a questionnaire or returns to the dialog
 * it came from. The dialog that opens it fills the public state bundle with the questionnaire and
 * a fromListDialog or fromPagerDialog flag, plus the current position for the pager. The go_back
 * button reads those keys to rebuild a list or pager dialog. The same bundle is handed out on save
 * and merged back on restore, so the return target survives recreation through
 * StateDialogFragment.
 */
package questionnaire.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.ixtafen.questionnaire.Questionnaire
import com.ixtafen.questionnaire.dialog.DFBaseDialog
import com.ixtafen.questionnaire.dialog.StateDialogFragment
import com.galnero.out.hidden.objects.R

class QuestionnaireExitDialog(private val context: FragmentActivity) : DFBaseDialog(context), View.OnClickListener {
    val state = Bundle()
    var onExitCallback: (() -> Unit)? = null
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.questionnaire_exit_dialog, null, false)
        view.findViewById<View>(R.id.exit).setOnClickListener(this)
        view.findViewById<View>(R.id.go_back).setOnClickListener(this)
        // Width is 300 density-independent pixels converted to pixels, e.g. 900 px at density 3,
        // while the height wraps the content.
        setContentView(view, ViewGroup.LayoutParams((300 * context.resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        setCanceledOnTouchOutside(false)
        // Every key event is consumed, so Back cannot close the prompt; with outside touches also
        // ignored, only the two buttons leave it.
        setOnKeyListener { _, _, _ -> true }
    }

    override fun onSaveDialogInstanceState(): Bundle? {
        // Returns the live state bundle itself, not a copy.
        return state
    }

    override fun onRestoreDialogInstanceState(state: Bundle?): Boolean {
        if (null != state) this.state.putAll(state)
        return true
    }
    override val instance: StateDialogFragment.Instance
        get() = QuestionnaireExitDialog.tag
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.exit -> {
                // The cancel hook runs at most once: it is cleared right after, so a later exit
                // does not fire it again.
                Questionnaire.onCancel?.invoke()
                Questionnaire.onCancel = null
                onExitCallback?.invoke()
                // Falls back to dismiss() when no dialogFragment is attached.
                dialogFragment?.dismissOnShowing()?:dismiss()
            }
            R.id.go_back -> {
                val mQuestionnaire: Questionnaire? = state.getParcelable("questionnaire")
                // With neither flag set, no dialog is reopened and this prompt simply closes.
                if(state.getBoolean("fromListDialog", false)) {
                    val dialog = QuestionnaireListDialog(context)
                    if(null != mQuestionnaire) dialog.adapter.questionnaire = mQuestionnaire
                    dialog.show()
                } else if(state.getBoolean("fromPagerDialog", false)){
                    val dialog = QuestionnairePagerDialog(context)
                    val curPos = state.getInt("questionnaireCurPos", 0)
                    if(null != mQuestionnaire) {
                        dialog.questionnaire = mQuestionnaire
                        // A fresh pager has currentPosition -1, so this call is not skipped as a
                        // repeat of the shown question.
                        dialog.showQuestion(curPos)
                    }
                    dialog.show()
                }
                dialogFragment?.dismissOnShowing()?:dismiss()
            }
        }
    }

    companion object {
        val exitDialogFactory: (Context) -> QuestionnaireExitDialog = { context ->
            QuestionnaireExitDialog(context as FragmentActivity)
        }
        /**
         * The instance pairs a tag with exitDialogFactory; the factory casts its Context to
         * FragmentActivity and throws for any other Context.
         */
        val tag = StateDialogFragment.Instance("QuestionnaireExitDialogTag", 0, exitDialogFactory)
    }
}
