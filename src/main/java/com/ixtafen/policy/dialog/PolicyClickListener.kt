package com.ixtafen.policy.dialog

import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import app.policy.base.DialogConfigs
import app.policy.model.PolicyClickHandler
import app.policy.model.PolicyConfig
import com.ixtafen.lib.sdk.R
import com.ixtafen.policy.dialog.ExitConfirmDialog.ExitConfirmBuilder
import com.ixtafen.policy.dialog.PrivacyPolicyDialog.PrivacyPolicyBuilder

class PolicyClickListener(
    private val listener: PolicyConfig?,
    private val builder: ExitConfirmBuilder,
    private val linkHandler: ((URLSpan) -> URLSpan)?,
    private val args: Bundle
) : PolicyClickHandler {

    override fun onClick(view: View?) {
        // A null view or any other id does nothing.
        when (view?.id) {
            R.id.ew_policy_back -> {
                DialogConfigs.privatePolicyDialog.shown = false
                // Back reopens the privacy dialog with the same config, link filter and arguments.
                PrivacyPolicyBuilder(builder.context).apply {
                    listener?.let { policyConfig = it }
                    linkHandler?.let { urlSpanFilter = it }
                    args.putAll(this@PolicyClickListener.args)
                }.show2()
            }
            R.id.ew_policy_exit -> {
                listener?.onExit()
                // Clears every saved arg slot, so a later restoreState finds no listener or link
                // handler to bring back.
                builder.config.args.values.fill(null)
                DialogConfigs.privatePolicyDialog.shown = false
            }
        }
    }
}
