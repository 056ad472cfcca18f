/*
 * Shows a confirmation dialog that offers to exit or to go back to the privacy policy dialog. Its
 * Builder, a DFBuilder for DialogEnum.exitConfirmPolicy, keeps the exit listener and the URLSpan
 * replacer in savedObjArray slots 2 and 3 across state save and restore, and carries the publish
 * area in the bundle. create sets the fragment, publish area and click listener first and only
 * then calls beforeCreate, because beforeCreate reads publishArea to choose its texts. Button
 * clicks go to clickListener, and a true result dismisses the dialog.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.interf.OnDialogClickListener
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener

internal class ExitConfirmPolicyDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {

	private var dialogFragment: StateDialogFragment? = null
	private var clickListener: OnDialogClickListener? = null
	@EwPolicySDK.PublishArea
	private var publishArea: Int = EwPolicySDK.getPublishArea()

	private fun beforeCreate() {
		setContentView(R.layout.ew_policy_dialog_policy_exit_confirm)

		// Only the value 1 selects the plain string resources; any other value uses the _gp
		// variants.
		val publishInChina = publishArea == 1
		findViewById<TextView>(R.id.ew_exit_confirm_title)
				.setText(if (publishInChina) R.string.ew_policy_exit_policy_confirm_title else R.string.ew_policy_exit_policy_confirm_title_gp)
		findViewById<TextView>(R.id.ew_exit_confirm_desc)
				.setText(if (publishInChina) R.string.ew_policy_exit_policy_confirm_msg else R.string.ew_policy_exit_policy_confirm_msg_gp)
		findViewById<TextView>(R.id.ew_policy_back).setText(if (publishInChina) R.string.ew_policy_back else R.string.ew_policy_back_gp)
		findViewById<TextView>(R.id.ew_policy_exit).setText(if (publishInChina) R.string.ew_policy_exit_game else R.string.ew_policy_exit_game_gp)

		findViewById<View>(R.id.ew_policy_back)?.setOnClickListener(this)
		findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)

		setCanceledOnTouchOutside(false)
		// Returning true consumes every key event, back included, so with outside touches also off
		// only the two buttons can close the dialog.
		setOnKeyListener { _, _, _ -> true }
	}

	override fun onClick(v: View?) {
		// With a null clickListener nothing happens; the listener built in create always returns
		// true, so both buttons dismiss.
		if (clickListener?.onClick(v) == true) {
			// Falls back to a plain dismiss() when no StateDialogFragment was attached.
			dialogFragment?.dismissOnShowing() ?: dismiss()
		}
	}

	class Builder(context: Context) : DFBuilder(context, DialogEnum.exitConfirmPolicy) {
		private var onExitListener: OnPrivatePolicyClickListener? = null
		private var replaceSpanFunc: ((URLSpan) -> URLSpan)? = null

		/**
		 * The as? casts leave a field unchanged when its slot holds null or another type.
		 */
		override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
			(dialogInstance.savedObjArray[2] as? OnPrivatePolicyClickListener)?.let {
				setListener(it)
			}
			(dialogInstance.savedObjArray[3] as? ((URLSpan) -> URLSpan))?.let {
				replaceURLSpan(it)
			}
			return super.onRestoreDialogInstanceState(savedInstanceState)
		}

		/**
		 * Fills slots 2 and 3 before super runs, so the saved state includes them.
		 */
		override fun onSaveDialogInstanceState(): Bundle {
			dialogInstance.savedObjArray[2] = onExitListener
			dialogInstance.savedObjArray[3] = replaceSpanFunc
			return super.onSaveDialogInstanceState()
		}

		fun setListener(listener: OnPrivatePolicyClickListener?) = apply {
			onExitListener = listener
		}

		/**
		 * Stored under "PublishArea", the key that create reads back.
		 */
		fun setPublishArea(@EwPolicySDK.PublishArea publishArea: Int) = apply {
			bundle.putInt("PublishArea", publishArea)
		}

		/**
		 * 替换内置超链接的 URLSpan
		 */
		fun replaceURLSpan(replaceFunc: ((URLSpan) -> URLSpan)?) = apply {
			replaceSpanFunc = replaceFunc
		}

		/**
		 * Copies both fields into locals so the click listener keeps the values present at
		 * creation.
		 */
		override fun create(bundle: Bundle) = ExitConfirmPolicyDialog(context).also {
			val listener = onExitListener
			val replaceSpanFunc = replaceSpanFunc
			val clickListener = object : OnDialogClickListener {
				override fun onClick(v: View?): Boolean {
					when (v?.id) {
						R.id.ew_policy_exit -> {
							listener?.onExit()
							// Clearing every slot keeps a later restore from reattaching the exit
							// listener or replacer.
							dialogInstance.savedObjArray.fill(null)
							DialogEnum.privatePolicy.isShowing = false
						}
						R.id.ew_policy_back -> {
							// The flag is cleared before the new PrivatePolicyDialog is shown with
							// the same listener, replacer and bundle.
							DialogEnum.privatePolicy.isShowing = false
							PrivatePolicyDialog.Builder(context).apply {
								listener?.let { setOnPrivatePolicyClickListener(it) }
								replaceSpanFunc?.let { replaceURLSpan(it) }
							}.putBundle(bundle).show()
						}
					}
					return true
				}
			}
			it.dialogFragment = dialogFragment
			// A bundle value wins; without one, the SDK default is written into the bundle so
			// later dialogs reuse it. For example, setPublishArea(1) selects the plain texts.
			if (bundle.containsKey("PublishArea")) it.publishArea = bundle.getInt("PublishArea", EwPolicySDK.getPublishArea()) else bundle.putInt("PublishArea", it.publishArea)
			it.clickListener = clickListener
			it.beforeCreate()
		}
	}
}
