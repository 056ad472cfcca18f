/*
 * Shows a non-cancellable dialog with a back and an exit button, built from an args Bundle by
 * ExitConfirmBuilder. The builder picks mainland or other strings from the publish area, and
 * writes that area into args when it is absent. Both buttons are routed to the dialog, which
 * forwards each click to a PolicyClickListener and then closes. The listener and link handler are
 * parked in savedObjArray slots 2 and 3 on save and read back on restore, so a handler built after
 * a restore gets the restored pair.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.ixtafen.lib.sdk.R
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.interf.OnDialogClickListener
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener

/**
 * 退出确认对话框
 */
class ExitConfirmDialog(context: Context)
    : Dialog(context, R.style.PolicyDialog), View.OnClickListener {
    var clickListener: OnDialogClickListener? = null

    //dialog打开过程中或者初始参数没有publish位时候
    var publishArea = EwPolicySDK.publishArea

    /**
     * The dialog closes only when a click listener is set, and that listener's Boolean result is
     * ignored. With no fragment callback set, the dialog dismisses itself.
     */
    override fun onClick(v: View?) {
        val handled = clickListener?.let {
            it.onClick(v)
            true
        } ?: false
        if (handled) {
            callback?.dismissOnShowing() ?: dismiss()
        }
    }

    var callback: StateDialogFragment? = null

    class ExitConfirmBuilder(context: Context) : DFBuilder(
        context, DialogEnum.ExitConfirmPolicy
    ) {
        var listener: OnPrivatePolicyClickListener? = null
        var linkHandler: ((URLSpan) -> URLSpan)? = null

        /**
         * Listener and link handler are kept in savedObjArray slots 2 and 3, which the restore
         * reads back.
         */
        override fun onSaveDialogInstanceState(): Bundle {
            with(dialogInstance) {
                savedObjArray[2] = listener
                savedObjArray[3] = linkHandler
            }
            return super.onSaveDialogInstanceState()
        }

        override fun onRestoreDialogInstanceState(bundle: Bundle?): Boolean {
            with(dialogInstance) {
                (savedObjArray[2] as? OnPrivatePolicyClickListener)?.let {
                    listener = it
                }
                (savedObjArray[3] as? (URLSpan) -> URLSpan)?.let {
                    linkHandler = it
                }
            }
            return super.onRestoreDialogInstanceState(bundle)
        }

        override fun create(args: Bundle): Dialog {
            // Built from the listener and link handler as they stand now, so any values restored
            // into the builder are the ones the buttons use.
            val handler = PolicyClickListener(listener, this, linkHandler, args)
            val dialog = ExitConfirmDialog(context)
            dialog.callback = dialogFragment
            // Once set, the area travels with the args. With EwPolicySDK.publishArea at 2 and no
            // key, 2 is written back, and later reads of this bundle keep 2 even if the global
            // changes. Only 1 selects the mainland strings.
            if (args.containsKey("PublishArea")) {
                dialog.publishArea = args.getInt("PublishArea", EwPolicySDK.publishArea)
            } else {
                args.putInt("PublishArea", dialog.publishArea)
            }
            dialog.clickListener = handler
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
            dialog.findViewById<View>(R.id.ew_policy_back)?.setOnClickListener(dialog)
            dialog.findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(dialog)
            dialog.setCanceledOnTouchOutside(false)
            // Every key is consumed, back included, and outside touches do not cancel, so the two
            // buttons are the only way to close.
            dialog.setOnKeyListener { _, _, _ -> true }
            return dialog
        }
    }
}
