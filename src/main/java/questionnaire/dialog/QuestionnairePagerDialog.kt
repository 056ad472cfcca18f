/*
 * Walks a user through a questionnaire one question at a time in a fixed-width dialog, with a
 * title, a progress bar and back and next/submit buttons. showQuestion is the single path that
 * swaps the question view and updates the title, progress and buttons, and only then records
 * currentPosition; the buttons and restore all go through it. Each shown question reports choice
 * changes to onChoiceChange, which gates the next button for required questions. Closing goes
 * through openExitDialog, which passes the questionnaire and position to a QuestionnaireExitDialog
 * so it can reopen the pager there. Submitting on the last question fires the one-shot
 * Questionnaire.onSubmit hook.
 */
package questionnaire.dialog

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.questionnaire.Questionnaire
import com.ixtafen.questionnaire.dialog.DFBaseDialog
import com.ixtafen.questionnaire.dialog.StateDialogFragment
import com.ixtafen.questionnaire.interf.OnChoiceChangeListener
import com.ixtafen.questionnaire.question.Question
import com.ixtafen.questionnaire.widget.QuestionnaireProgress
import com.ixtafen.tj.findsister.MainActivity
import com.galnero.out.hidden.objects.R

class QuestionnairePagerDialog(private val context: FragmentActivity) : DFBaseDialog(context), View.OnClickListener, OnChoiceChangeListener {

    companion object {
        /**
         * Recreation builds a pager over an empty question array, so showQuestion(0) returns at
         * once because index 0 is out of range; onRestoreDialogInstanceState can then put a saved
         * questionnaire in place.
         */
        val tag = StateDialogFragment.Instance("QuestionnaireDialogTag", 0) { c: Context ->
            val context = c as FragmentActivity
            val list = ArrayList<Question>()
            QuestionnairePagerDialog(context).apply {
                questionnaire = Questionnaire("", Array(list.size) { list[it] })
                showQuestion(0)
            }
        }
    }



    private val backButton: View
    private val nextButton: TextView
    private val titleView: TextView
    private val progressView: QuestionnaireProgress
    private val contentContainer: FrameLayout

    var questionnaire: Questionnaire = Questionnaire.EMPTY
    /**
     * One inflated view per layout id: questions sharing a layout reuse the same view, which
     * bindView fills anew each time.
     */
    private val viewCache = HashMap<Int, View>()

    /**
     * -1 means nothing is shown yet, so the first showQuestion call is never skipped as a repeat.
     */
    private var currentPosition = -1

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.questionnaire_pager_dialog, null, false)
        view.findViewById<View>(R.id.close).setOnClickListener(this)
        backButton = view.findViewById(R.id.back)
        nextButton = view.findViewById(R.id.next)
        titleView = view.findViewById(R.id.title)
        progressView = view.findViewById(R.id.progress)
        contentContainer = view.findViewById(R.id.content)
        backButton.setOnClickListener(this)
        nextButton.setOnClickListener(this)
        setContentView(view, ViewGroup.LayoutParams((300 * context.resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        setCanceledOnTouchOutside(false)
        // Back opens the exit prompt; Enter is consumed so it does nothing
        setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (event.action == KeyEvent.ACTION_DOWN) openExitDialog()
                    true
                }
                KeyEvent.KEYCODE_ENTER -> true
                else -> false
            }
        }
    }

    override fun onSaveDialogInstanceState(): Bundle {
        return Bundle().apply {
            putParcelable("questionnaire", questionnaire)
            putInt("questionnaireCurPos", currentPosition)
        }
    }

    override fun onRestoreDialogInstanceState(state: Bundle?): Boolean {
        val mQuestionnaire: Questionnaire? = state?.getParcelable("questionnaire")
        // A missing bundle or key falls back to the first question.
        val curPos = state?.getInt("questionnaireCurPos", 0)?:0

        if(null != mQuestionnaire){
            questionnaire = mQuestionnaire
            showQuestion(curPos)
        }
        return true
    }
    
    override fun onChoiceChange(question: Question, requiredSelected: Boolean) {
        // Ignores changes from any question other than the shown one and from optional questions,
        // whose next button stays visible.
        if(question == questionnaire.questions[currentPosition] && !question.optional) {
            // INVISIBLE keeps the button's space, so the layout does not shift as choices toggle.
            nextButton.visibility = if(requiredSelected) View.VISIBLE else View.INVISIBLE
        }
    }
    override val instance: StateDialogFragment.Instance
        get() = QuestionnairePagerDialog.tag
    fun showQuestion(position: Int) {
        val mQuestionnaire = questionnaire
        // Out-of-range positions and the already shown position are ignored, e.g. a back click at
        // 0 asks for -1 and does nothing.
        if(position !in mQuestionnaire.questions.indices) return
        if(currentPosition == position) return

        contentContainer.removeAllViews()

        val question = mQuestionnaire.questions[position]
        // Registering this dialog as the listener routes the question's choice changes to
        // onChoiceChange.
        question.listener = this
        val layoutResId = question.getLayoutId()
        val questionView = viewCache.getOrPut(layoutResId) {
            LayoutInflater.from(context).inflate(layoutResId, contentContainer, false)
        }
        contentContainer.addView(questionView, RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT))
        question.bindView(questionView)

        // Fraction of questions reached, counted from 1: position 2 of 5 questions gives 3/5 =
        // 0.6.
        progressView.progress = (position + 1f) / mQuestionnaire.questions.size

        titleView.text = context.getString(R.string.questionnaire_title, position + 1, mQuestionnaire.questions.size)

        if(position == 0) {
            backButton.visibility = View.GONE
        } else {
            backButton.visibility = View.VISIBLE
        }

        // The last question's button submits instead of advancing.
        if(position == mQuestionnaire.questions.size - 1) {
            nextButton.setText(R.string.questionnaire_submit)
        } else {
            nextButton.setText(R.string.questionnaire_next)
        }


        // A required question with nothing selected hides next until onChoiceChange reports a
        // required choice.
        if(question.optional || question.anySelected) {
            nextButton.visibility = View.VISIBLE
        } else {
            nextButton.visibility = View.INVISIBLE
        }

        // Set last, so the guards above compare against the previously shown position.
        currentPosition = position
    }
    fun openExitDialog() {
        val dialog = QuestionnaireExitDialog(context)
        dialog.state.putParcelable("questionnaire", questionnaire)
        dialog.state.putInt("questionnaireCurPos", currentPosition)
        dialog.state.putBoolean("fromPagerDialog", true)
        // The exit prompt gets everything it needs to reopen this pager at the same question, and
        // it is shown before this dialog closes.
        dialog.show(context.supportFragmentManager)

        if(null != dialogFragment) {
            dialogFragment?.dismissOnShowing()
        }else if(isShowing) {
            dismiss()
        }
    }
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.close -> openExitDialog()
            R.id.next -> {
                val mQuestionnaire = questionnaire
                if(currentPosition < mQuestionnaire.questions.size - 1) {
                    showQuestion(currentPosition + 1)
                } else {
                    // The submit hook runs at most once: it is cleared before the dialog closes.
                    Questionnaire.onSubmit?.invoke(mQuestionnaire)
                    Questionnaire.onSubmit = null
                    if(null != dialogFragment) {
                        dialogFragment?.dismissOnShowing()
                    }else if(isShowing) {
                        dismiss()
                    }
                }
            }
            R.id.back -> {
                showQuestion(currentPosition - 1)
            }
        }
    }


    class QuestionnaireDialogBuilder(activity: MainActivity, title: String): Questionnaire.QuestionGroup(title) {
        /**
         * Keeps the MainActivity, typed as a FragmentActivity, alongside the group's title.
         */
        val activity: FragmentActivity = activity
    }
}
