package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import app.policy.base.BaseDialogBuilder
import app.policy.base.DialogConfigs
import app.policy.base.PolicyDialogFragment
import app.policy.model.PolicyClickHandler
import app.policy.model.PolicyConfig
import app.policy.ui.PolicyKeyListener
import com.ixtafen.lib.sdk.R
import com.ixtafen.policy.EwPolicySDK

/**
 * 退出确认对话框
 */
class ExitConfirmDialog(context: Context)
    : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    var clickListener: PolicyClickHandler? = null

    //dialog打开过程中或者初始参数没有publish位时候
    var publishArea = EwPolicySDK.publishArea

    /**
     * Dismisses only when a click handler is set. It goes through the fragment when there is one,
     * otherwise through the dialog itself.
     */
    override fun onClick(v: View?) {
        val handled = clickListener?.let {
            it.onClick(v)
            true
        } ?: false
        if (handled) {
            callback?.dismissSafely() ?: dismiss()
        }
    }

    var callback: PolicyDialogFragment? = null

    class ExitConfirmBuilder(context: Context) : BaseDialogBuilder(
        context, DialogConfigs.exitConfirmPolicyDialog
    ) {
        var listener: PolicyConfig? = null
        var linkHandler: ((URLSpan) -> URLSpan)? = null

        /**
         * Listener and link handler are kept in config.args slots 2 and 3, which restoreState
         * reads back.
         */
        override fun saveState(): Bundle {
            with(config.args) {
                values[2] = listener
                values[3] = linkHandler
            }
            return super.saveState()
        }

        /**
         * A null or wrong-typed slot is skipped and the current value kept. The function-type cast
         * is unchecked because of erasure, so any one-argument function passes.
         */
        override fun restoreState(bundle: Bundle): Boolean {
            with(config.args) {
                (values[2] as? PolicyConfig)?.let {
                    listener = it
                }
                (values[3] as? (URLSpan) -> URLSpan)?.let {
                    linkHandler = it
                }
            }
            return super.restoreState(bundle)
        }

        override fun buildDialog(args: Bundle): Dialog {
            val handler = PolicyClickListener(listener, this, linkHandler, args)
            val dialog = ExitConfirmDialog(context)
            dialog.callback = callback
            // The first build records the current area in args. Rebuilds from the same args keep
            // that area even if EwPolicySDK.publishArea changes later.
            if (args.containsKey("PublishArea")) {
                dialog.publishArea = args.getInt("PublishArea", EwPolicySDK.publishArea)
            } else {
                args.putInt("PublishArea", dialog.publishArea)
            }
            dialog.clickListener = handler
            // Texts are set after the layout is inflated. Publish area 1 picks the CN strings, any
            // other value the _gp strings.
            dialog.setContentView(R.layout.ew_policy_dialog_policy_exit_confirm)
            (dialog.publishArea == 1).let { isCN ->
                dialog.findViewById<TextView>(R.id.ew_exit_confirm_title)
                    .setText(if (isCN) R.string.ew_policy_exit_policy_confirm_title else R.string.ew_policy_exit_policy_confirm_title_gp)
                dialog.findViewById<TextView>(R.id.ew_exit_confirm_desc)
                    .setText(if (isCN) R.string.ew_policy_exit_policy_confirm_msg else R.string.ew_policy_exit_policy_confirm_msg_gp)
                dialog.findViewById<TextView>(R.id.ew_policy_back)
                    .setText(if (isCN) R.string.ew_policy_back else R.string.ew_policy_back_gp)
                dialog.findViewById<TextView>(R.id.ew_policy_exit)
                    .setText(if (isCN) R.string.ew_policy_exit_game else R.string.ew_policy_exit_game_gp)
            }
            // The dialog handles both buttons so it can forward the click and then dismiss.
            dialog.findViewById<View>(R.id.ew_policy_back)?.setOnClickListener(dialog)
            dialog.findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(dialog)
            // Only the two buttons close it; tapping outside does not.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnKeyListener(PolicyKeyListener(0))
            return dialog
        }
    }
}
