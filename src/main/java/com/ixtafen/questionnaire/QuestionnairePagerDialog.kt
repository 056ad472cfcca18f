/*
 * Shows a questionnaire one question per page inside a fixed-width dialog that has back and next
 * buttons, a progress bar and a numbered title. gotoPage puts the current question's content view
 * into a frame, reusing views cached by layout id, and updates the progress, title and buttons.
 * onChoiceChange keeps the next button in step with whether the current question has been
 * answered. Next on the last page calls the shared Questionnaire.onSubmit once, clears it and
 * closes the dialog, while the back key and the close button hand the questionnaire and position
 * to an exit dialog. Those two values are also written to and read back from a Bundle across
 * instance state saving.
 */
package com.ixtafen.questionnaire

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

import com.ixtafen.questionnaire.dialog.DFBaseDialog
import com.ixtafen.questionnaire.dialog.StateDialogFragment
import com.ixtafen.questionnaire.interf.OnChoiceChangeListener
import com.ixtafen.questionnaire.question.Question
import com.ixtafen.questionnaire.widget.QuestionnaireProgress

import java.util.HashMap

class QuestionnairePagerDialog(private val context: FragmentActivity)
    : DFBaseDialog(context), View.OnClickListener, OnChoiceChangeListener {

    var questionnaire = Questionnaire.EMPTY

    /**
     * Inflated content views are keyed by layout resource id, so questions that share a layout
     * reuse one view, which gotoPage rebinds every time.
     */
    private val viewMap = HashMap<Int, View>()
    private val backView: View
    private val nextView: TextView
    private val titleView: TextView
    private val progressView: QuestionnaireProgress
    private val contentView: FrameLayout
    /**
     * Starts at -1 so the first gotoPage(0) passes its pos != curPos check.
     */
    var curPos = -1

    companion object {
        /**
         * Builds a new dialog through a Builder with an empty name; the cast means the factory
         * only accepts a FragmentActivity as its Context.
         */
        val instance = StateDialogFragment.Instance("QuestionnaireDialogTag", 4) { context: Context ->
            Builder(context as FragmentActivity, "").create()
        }
    }

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.questionnaire_pager_dialog, null, false)
        root.findViewById<View>(R.id.close).setOnClickListener(this)

        backView = root.findViewById(R.id.back)
        nextView = root.findViewById(R.id.next)
        titleView = root.findViewById(R.id.title)
        progressView = root.findViewById(R.id.progress)
        contentView = root.findViewById(R.id.content)

        backView.setOnClickListener(this)
        nextView.setOnClickListener(this)

        // Converts 300 dp to pixels, e.g. density 2.0 gives a 600 px wide dialog.
        val width = (300 * context.resources.displayMetrics.density).toInt()
        setContentView(root, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Outside taps are ignored, so the dialog closes only through submit, the close button or
        // the back key's exit prompt.
        setCanceledOnTouchOutside(false)
        // Back opens the exit prompt; Enter is consumed so it does nothing
        setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener when(keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    showExitDialog()
                    true
                }
                KeyEvent.KEYCODE_ENTER -> {
                    true
                }
                else -> false
            }
        }
    }

    override val instance: StateDialogFragment.Instance
        get() = Companion.instance

    /**
     * Passes the questionnaire, the current page and a flag to the exit dialog, then closes this
     * dialog through its fragment if it has one, or directly if it is showing.
     */
    private fun showExitDialog() {
        val dialog = QuestionnaireExitDialog(context)
        dialog.bundle.putParcelable("questionnaire", questionnaire)
        dialog.bundle.putInt("questionnaireCurPos", curPos)
        dialog.bundle.putBoolean("fromPagerDialog", true)
        dialog.show(context.supportFragmentManager)
        dialogFragment?.apply {
            dismissOnShowing()
        } ?: run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    internal fun gotoPage(pos: Int) {
        // Out-of-range positions and the page already shown are ignored, so back on page 0 or a
        // repeated call does nothing.
        if (pos in 0 until questionnaire.questions.size && pos != curPos) {
            // The previous page's view is removed first, so a cached view is detached before it is
            // added again.
            contentView.removeAllViews()

            val question = questionnaire.questions[pos]
            question.listener = this
            val view = viewMap[question.contentViewId] ?: LayoutInflater.from(context).inflate(question.contentViewId, contentView, false).also {
                viewMap[question.contentViewId] = it
            }
            contentView.addView(view, RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT))
            // Binding runs on every visit, so a reused view shows this question's data.
            question.onBindView(view)

            // For example, page index 1 of 4 questions gives (1 + 1) / 4 = 0.5.
            progressView.progress = (pos + 1F) / questionnaire.questions.size
            titleView.text = context.getString(R.string.questionnaire_title, pos + 1, questionnaire.questions.size)
            // Back is hidden on the first page. From the second page on, the next label reads
            // submit on the last page and next otherwise.
            if (pos == 0) {
                backView.visibility = View.GONE
            } else {
                backView.visibility = View.VISIBLE
                if (pos == questionnaire.questions.size - 1) {
                    nextView.setText(R.string.questionnaire_submit)
                } else {
                    nextView.setText(R.string.questionnaire_next)
                }
            }
            // INVISIBLE rather than GONE keeps the button's space in the layout while it is
            // hidden.
            if (question.enableSkip || question.chose) {
                nextView.visibility = View.VISIBLE
            } else {
                nextView.visibility = View.INVISIBLE
            }

            curPos = pos
        }
    }

    override fun onChoiceChange(question: Question, chose: Boolean) {
        // Only the question on the current page affects the button. A skippable question's next
        // button stays visible whatever is chosen.
        if (question == questionnaire.questions[curPos] && !question.enableSkip) {
            if (chose) {
                nextView.visibility = View.VISIBLE
            } else {
                nextView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.next -> {
                if (curPos < questionnaire.questions.size - 1) {
                    gotoPage(curPos + 1)
                } else {
                    // The callback is cleared after one call, so a later submit from any
                    // questionnaire finds nothing to invoke.
                    Questionnaire.onSubmit?.invoke(questionnaire)
                    Questionnaire.onSubmit = null

                    dialogFragment?.apply {
                        dismissOnShowing()
                    } ?: run {
                        if (isShowing) {
                            dismiss()
                        }
                    }
                }
            }
            R.id.back -> {
                gotoPage(curPos - 1)
            }
            R.id.close -> {
                showExitDialog()
            }
        }
    }

    class Builder(private val activity: FragmentActivity, name: String) : Questionnaire.Builder(name) {
        fun create(): QuestionnairePagerDialog {
            return QuestionnairePagerDialog(activity).also {
                // The questionnaire must be set before gotoPage(0), which reads its questions.
                it.questionnaire = questionnaire
                it.gotoPage(0)
            }
        }

        override fun show() {
            create().show(activity.supportFragmentManager)
        }
    }

    /**
     * The page is restored only when the Bundle holds a questionnaire. A missing index falls back
     * to 0, and the method returns true in every case.
     */
    override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
        super.onRestoreDialogInstanceState(savedInstanceState)
        val questionnaire = savedInstanceState?.getParcelable<Questionnaire>("questionnaire")
        val index = savedInstanceState?.getInt("questionnaireCurPos", 0) ?: 0
        questionnaire?.apply {
            this@QuestionnairePagerDialog.questionnaire = this
            this@QuestionnairePagerDialog.gotoPage(index)
        }
        return true
    }

    /**
     * Writes the same two keys that onRestoreDialogInstanceState reads. The Bundle from super is
     * discarded.
     */
    override fun onSaveDialogInstanceState(): Bundle {
        super.onSaveDialogInstanceState()
        return Bundle().also {
            it.putParcelable("questionnaire", questionnaire)
            it.putInt("questionnaireCurPos", curPos)
        }
    }
}
