/*
 * Shows a health-tips dialog that ignores back and outside touches; either button calls the
 * OnExitListener, then dismisses. Its Builder, a DFBuilder for DialogEnum.HealthTips, keeps the
 * listener in savedObjArray slot 2 across state save and restore and passes it to each dialog it
 * creates. When the dialog's show state turns false, an analytics event is sent before the base
 * handling runs.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.analytics2.Analytics
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.interf.OnExitListener
import kotlin.ReplaceWith

internal class HealthTipsDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {

	private var listener: OnExitListener? = null
	private var dialogFragment: StateDialogFragment? = null

	init {
		setContentView(R.layout.ew_policy_dialog_health_tips)

		findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
		findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)

		setCanceledOnTouchOutside(false)
		setOnKeyListener { _, _, _ -> true }
	}

	override fun onClick(v: View?) {
		// Both buttons share this path, so onExit runs whichever one was tapped.
		listener?.onExit()
		dialogFragment?.dismissOnShowing() ?: dismiss()
	}

	companion object {
		/**
		 * Read once when the companion initializes, so later changes to
		 * DialogEnum.HealthTips.isShowing do not update it unless it is assigned again.
		 */
		var hasShowingDialog: Boolean = DialogEnum.HealthTips.isShowing
	}

	class Builder: DFBuilder {
		private var listener: OnExitListener? = null

		/**
		 * 为支持屏幕旋转，方法已废弃
		 */
		@Deprecated("为支持屏幕旋转，方法已废弃", ReplaceWith("(activity)"))
		constructor(context: Context) : super(context, DialogEnum.HealthTips)

		constructor(context: FragmentActivity) : super(context, DialogEnum.HealthTips)

		override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
			(dialogInstance.savedObjArray[2] as? OnExitListener)?.let {
				setListener(it)
			}
			return super.onRestoreDialogInstanceState(savedInstanceState)
		}

		override fun onSaveDialogInstanceState(): Bundle {
			dialogInstance.savedObjArray[2] = listener
			return super.onSaveDialogInstanceState()
		}

		fun setListener(listener: OnExitListener) = apply {
			this.listener = listener
		}

		override fun create(bundle: Bundle): Dialog = HealthTipsDialog(context).also {
			it.dialogFragment = dialogFragment
			it.listener = listener
		}

		/**
		 * Fires the popup_window event with popup_id non_gametime only when show is false.
		 */
		override fun onDialogShow(show: Boolean, dialog: Dialog) {
			if (!show) {
				Analytics.trackEvent("popup_window", mapOf("popup_id" to "non_gametime"))
			}
			super.onDialogShow(show, dialog)
		}
	}
}
