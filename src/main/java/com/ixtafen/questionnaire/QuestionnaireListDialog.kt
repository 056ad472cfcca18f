/*
 * Shows a questionnaire as a bottom dialog whose RecyclerView is driven by QuestionAdapter, and
 * handles back by swapping in an exit confirmation dialog. Leaving goes through showExitDialog,
 * which hands the current questionnaire to a new QuestionnaireExitDialog and then dismisses this
 * one. Go back in that dialog therefore builds a new list dialog rather than reviving this one.
 * Only the adapter's questionnaire is saved and restored. Builder collects a questionnaire and
 * creates or shows the dialog with it.
 */
package com.ixtafen.questionnaire

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.questionnaire.adapter.QuestionAdapter
import com.ixtafen.questionnaire.dialog.DFBaseDialog
import com.ixtafen.questionnaire.dialog.StateDialogFragment

/**
 * 问卷列表Dialog
 *
 */
@Suppress("unused")
class QuestionnaireListDialog(val activityContext: FragmentActivity) : DFBaseDialog(activityContext, R.style.BottomDialog), View.OnClickListener {
	companion object {
		val instance = StateDialogFragment.Instance("QuestionnaireListDialogTag", 4) { context ->
			QuestionnaireListDialog(context as FragmentActivity)
		}
	}

	override val instance: StateDialogFragment.Instance
		get() = Companion.instance

	val adapter: QuestionAdapter

	init {
		setContentView(R.layout.questionnaire_list_dialog)
		findViewById<View>(R.id.back).setOnClickListener(this)
		val height = activityContext.resources.displayMetrics.heightPixels
		val density = activityContext.resources.displayMetrics.density
		val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
		recyclerView.layoutManager = LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false)
		// The adapter calls this to close the dialog, through the fragment when one is attached,
		// otherwise directly if it is showing.
		adapter = QuestionAdapter(recyclerView) {
			val fragment = dialogFragment
			if (fragment != null) {
				fragment.dismissOnShowing()
			} else if (isShowing) {
				dismiss()
			}
		}
		recyclerView.adapter = adapter
		recyclerView.layoutParams = (recyclerView.layoutParams as? LinearLayoutCompat.LayoutParams)
			?.apply {
				// Leaves 88 dp of the screen free, e.g. 2000 px tall at density 2.75 gives 2000 -
				// 242 = 1758 px; applied only when the existing params are LinearLayoutCompat
				// ones.
				this.height = height - (density * 88).toInt()
			}

		setCanceledOnTouchOutside(false)
		// Back opens the exit dialog instead of closing this one; back and enter are both
		// consumed.
		setOnKeyListener { _, keyCode, _ ->
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				showExitDialog()
			}
			KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_ENTER == keyCode
		}
	}

	private fun showExitDialog() {
		QuestionnaireExitDialog(activityContext)
			.apply {
				bundle.putParcelable("questionnaire", adapter.questionnaire)
				// This flag tells the exit dialog to reopen a list dialog on go back.
				bundle.putBoolean("fromListDialog", true)
				show(activityContext.supportFragmentManager)
			}
		val fragment = dialogFragment
		if (fragment != null) {
			fragment.dismissOnShowing()
		} else if (isShowing) {
			dismiss()
		}
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.back -> showExitDialog()
			else -> {
			}
		}
	}

	override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
		super.onRestoreDialogInstanceState(savedInstanceState)
		val questionnaire = savedInstanceState?.getParcelable<Questionnaire>("questionnaire")
		questionnaire?.let {
			adapter.questionnaire = it
		}
		// Returns true whatever the parent returned, once any saved questionnaire has been put
		// back into the adapter.
		return true
	}

	override fun onSaveDialogInstanceState(): Bundle {
		super.onSaveDialogInstanceState()
		return Bundle().apply { putParcelable("questionnaire", adapter.questionnaire) }
	}

	override fun show() {
		// Window layout is set before super.show() so the dialog first appears full width at the
		// bottom with its window animation.
		window?.apply {
			decorView.setPadding(0, 0, 0, 0)
			setGravity(Gravity.BOTTOM)
			setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			attributes?.apply {
				flags = flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND
				dimAmount = 0.7f
				windowAnimations = R.style.bottomDialogWindowAnim
				setAttributes(this)
			}
		}
		super.show()
	}

	class Builder(private val activity: FragmentActivity, name: String) : Questionnaire.Builder(name) {
		fun create(): QuestionnaireListDialog {
			return QuestionnaireListDialog(activity)
				.apply {
					adapter.questionnaire = this@Builder.questionnaire
				}
		}

		override fun show() {
			create().show(activity.supportFragmentManager)
		}
	}
}
