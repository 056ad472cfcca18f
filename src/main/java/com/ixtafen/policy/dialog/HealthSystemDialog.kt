/*
 * Deprecated dialog that ignores back and outside touches and closes when either of its two
 * buttons is tapped. Its Builder creates the dialog when the Builder itself is built, and create
 * returns that same instance.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ixtafen.policy.R

@Deprecated("废弃了，如有使用，请告知")
internal class HealthSystemDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {

	init {
		setContentView(R.layout.ew_policy_dialog_health_system)

		findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
		findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)

		setCanceledOnTouchOutside(false)
		setOnKeyListener { _, _, _ -> true }
	}

	override fun onClick(v: View?) {
		dismiss()
	}

	class Builder(context: Context) {

		private val dialog: HealthSystemDialog = HealthSystemDialog(context)

		fun create(): HealthSystemDialog {
			return dialog
		}
	}
}
