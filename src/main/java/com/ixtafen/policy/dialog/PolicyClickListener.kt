/*
 * Acts on the exit-confirm dialog's buttons. Back reopens the privacy dialog with the same
 * listener, link handler and args. Exit reports onExit and drops the saved slots. Both clear the
 * PrivatePolicy showing flag.
 */
package com.ixtafen.policy.dialog

import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import com.ixtafen.lib.sdk.R
import com.ixtafen.policy.dialog.ExitConfirmDialog.ExitConfirmBuilder
import com.ixtafen.policy.dialog.PrivacyPolicyDialog.Builder as PrivacyPolicyBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.interf.OnDialogClickListener
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener

class PolicyClickListener(
    private val listener: OnPrivatePolicyClickListener?,
    private val builder: ExitConfirmBuilder,
    private val linkHandler: ((URLSpan) -> URLSpan)?,
    private val args: Bundle
) : OnDialogClickListener {

    override fun onClick(view: View?): Boolean {
        when (view?.id) {
            R.id.ew_policy_back -> {
                DialogEnum.PrivatePolicy.isShowing = false
                PrivacyPolicyBuilder(builder.context).apply {
                    listener?.let { policyConfig = it }
                    linkHandler?.let { urlSpanFilter = it }
                    // Copies every arg key, PublishArea included, so the reopened dialog gets the
                    // area the exit dialog used.
                    bundle.putAll(this@PolicyClickListener.args)
                }.show()
            }
            R.id.ew_policy_exit -> {
                listener?.onExit()
                // Clears every saved arg slot, so a later restore finds no listener or link
                // handler to bring back.
                builder.dialogInstance.savedObjArray.fill(null)
                DialogEnum.PrivatePolicy.isShowing = false
            }
        }
        // True for any view, including a null or unmatched id; the calling dialog ignores the
        // result.
        return true
    }
}
