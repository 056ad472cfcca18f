/*
 * Builds a confirmation dialog whose two buttons share one click handler and which stays open on
 * outside touches. Its Factory puts dialogListener and authListener in slots 2 and 3 of
 * configs.state.values before the base saveState runs. It copies them back before the base
 * restoreState runs, so a rebuilt dialog finds the same listeners. buildDialog wraps
 * dialogListener in an ExitClickListener and passes it, with the fragment callback, to each new
 * dialog.
 */
package app.policy.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import app.policy.base.BaseDialogBuilder
import app.policy.base.DialogConfigs
import app.policy.base.PolicyDialogFragment
import app.policy.listener.AuthCheck
import app.policy.listener.ExitListener
import com.ixtafen.lib.sdk.R

class ExitConfirmDialog(
    context: Context
) : Dialog(
    context,
    R.style.PolicyDialog
), View.OnClickListener {

    var externalClickListener: View.OnClickListener? = null
    var callback: PolicyDialogFragment? = null

    class Factory(context: Context) : BaseDialogBuilder(context, DialogConfigs.exitConfirmDialog) {

        var dialogListener: ExitListener? = null
        var authListener: AuthCheck? = null

        override fun saveState(): Bundle? {
            with(configs.state.values) {
                set(2, dialogListener)
                set(3, authListener)
            }
            return super.saveState()
        }

        override fun restoreState(savedInstanceState: Bundle?): Boolean {
            // The safe casts leave a listener as it was when its slot is empty or holds another
            // type.
            with(configs.state.values) {
                (get(2) as? ExitListener?)?.let { dialogListener = it }
                (get(3) as? AuthCheck?)?.let { authListener = it }
            }
            return super.restoreState(savedInstanceState)
        }

        override fun buildDialog(savedInstanceState: Bundle): Dialog {
            val externalClickListener = ExitClickListener(this, dialogListener, savedInstanceState)

            return ExitConfirmDialog(context).apply {
                callback = this@Factory.callback
                this.externalClickListener = externalClickListener
            }
        }
    }

    init {
        setContentView(R.layout.ew_policy_dialog_auth_exit_confirm)
        findViewById<View>(R.id.ew_policy_continue)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        setOnKeyListener(DialogKeyListener())
    }

    override fun onClick(v: View?) {
        externalClickListener?.onClick(v)
        // The click is forwarded before dismissing, and Dialog.dismiss() runs only when callback
        // is null or its dismissSafely() yields null.
        callback?.dismissSafely() ?: dismiss()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
