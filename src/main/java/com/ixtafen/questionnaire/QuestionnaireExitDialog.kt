/*
 * Asks the user whether to leave a questionnaire, using a fixed-width dialog with exit and go-back
 * buttons. Before showing it, callers put the questionnaire in bundle with a flag naming the
 * dialog they came from. Go back reads those keys to open a fresh list or pager dialog. Exit fires
 * the global cancel callback and then the listener from setListener. The same bundle is saved and
 * restored, so those keys outlive recreation.
 */
package com.ixtafen.questionnaire

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.ixtafen.questionnaire.dialog.DFBaseDialog
import com.ixtafen.questionnaire.dialog.StateDialogFragment

/**
 * 问卷退出Dialog
 *
 */
class QuestionnaireExitDialog(val activityContext: FragmentActivity) : DFBaseDialog(activityContext), View.OnClickListener {

	companion object {
		/**
		 * Factory used to recreate the dialog by tag; it casts the given context, so it only works
		 * with a FragmentActivity.
		 */
		val instance = StateDialogFragment.Instance("QuestionnaireExitDialogTag", 4) { context ->
			QuestionnaireExitDialog(context as FragmentActivity)
		}
	}

	override val instance: StateDialogFragment.Instance
		get() = Companion.instance

	val bundle = Bundle()

	private var exit: (() -> Unit)? = null

	init {
		val view = LayoutInflater.from(activityContext).inflate(R.layout.questionnaire_exit_dialog, null, false)
		view.findViewById<View>(R.id.exit).setOnClickListener(this)
		view.findViewById<View>(R.id.go_back).setOnClickListener(this)
		// 300 dp converted to pixels, e.g. 900 px at density 3; the -2 height below is
		// WRAP_CONTENT.
		val width = activityContext.resources.displayMetrics.density * 300
		setContentView(view, ViewGroup.LayoutParams(width.toInt(), -2))

		setCanceledOnTouchOutside(false)
		// Returning true for back and enter consumes both keys, so neither closes the dialog and
		// only the two buttons do.
		setOnKeyListener { _, keyCode, _ -> KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_ENTER == keyCode }
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.exit -> {
				Questionnaire.onCancel?.invoke()
				// Cleared after one call so a later exit cannot fire the same cancel handler
				// again.
				Questionnaire.onCancel = null
				exit?.invoke()
				dialogFragment?.dismissOnShowing() ?: dismiss()
			}
			R.id.go_back -> {
				val questionnaire = bundle.getParcelable<Questionnaire>("questionnaire")
				when {
					bundle.getBoolean("fromListDialog", false) -> {
						val dialog = QuestionnaireListDialog(activityContext)
						questionnaire?.let { dialog.adapter.questionnaire = it }
						dialog.show()
					}
					bundle.getBoolean("fromPagerDialog", false) -> {
						val dialog = QuestionnairePagerDialog(activityContext)
						val questionnairePos = bundle.getInt("questionnaireCurPos", 0)
						questionnaire?.let {
							dialog.questionnaire = it
							dialog.gotoPage(questionnairePos)
						}
						dialog.show()
					}
				}
				dialogFragment?.dismissOnShowing() ?: dismiss()
			}
			else -> {
			}
		}
	}

	override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
		savedInstanceState?.let { bundle.putAll(it) }
		return super.onRestoreDialogInstanceState(savedInstanceState)
	}

	override fun onSaveDialogInstanceState(): Bundle = bundle

	internal fun setListener(exit: () -> Unit): QuestionnaireExitDialog {
		this.exit = exit
		return this
	}

}
