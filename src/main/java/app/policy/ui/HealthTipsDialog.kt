/*
 * Builds a health-tips dialog with two buttons; either one reports an exit and then closes the
 * dialog. Outside touches do not close it, and keys go to BackKeyListener. The Factory keeps
 * exitListener in slot 2 of configs.state.values across save and restore, and passes it, with the
 * fragment callback, to each new dialog. The Factory also logs a popup event when the dialog is
 * shown.
 */
package app.policy.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import app.analytics3.Analytics
import app.policy.base.BaseDialogBuilder
import app.policy.base.DialogConfigs
import app.policy.base.PolicyDialogFragment
import app.policy.listener.ExitCallback
import com.ixtafen.lib.sdk.R

class HealthTipsDialog(
    context: Context
) : Dialog(
    context,
    R.style.PolicyDialog
), View.OnClickListener {

    var exitListener: ExitCallback? = null
    var callback: PolicyDialogFragment? = null

    class Factory(context: Context) : BaseDialogBuilder(context, DialogConfigs.healthTipsDialog) {

        var exitListener: ExitCallback? = null

        override fun saveState(): Bundle? {
            // Slot 2 must match the index that restoreState reads below.
            with(configs.state.values) {
                set(2, exitListener)
            }
            return super.saveState()
        }

        override fun restoreState(savedInstanceState: Bundle?): Boolean {
            with(configs.state.values) {
                (get(2) as? ExitCallback?)?.let { exitListener = it }
            }
            return super.restoreState(savedInstanceState)
        }

        override fun onShown(isResumed: Boolean, dialog: Dialog?) {
            // The event is logged only when isResumed is false, so showing a resumed dialog again
            // does not count as a new popup.
            if (!isResumed) {
                Analytics.eventTracker.logEvent(
                    context,
                    "popup_window",
                    mapOf("popup_id" to "non_gametime")
                )
            }

            super.onShown(isResumed, dialog)
        }

        override fun buildDialog(savedInstanceState: Bundle): Dialog {
            return HealthTipsDialog(context).apply {
                callback = this@Factory.callback
                this.exitListener = this@Factory.exitListener
            }
        }
    }

    init {
        setContentView(R.layout.ew_policy_dialog_health_tips)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        setOnKeyListener(BackKeyListener())
    }

    override fun onClick(v: View?) {
        // Both buttons lead here, so either one calls onExit before the dialog closes.
        exitListener?.onExit()

        callback?.dismissSafely() ?: dismiss()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
