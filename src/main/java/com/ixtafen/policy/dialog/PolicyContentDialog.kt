/*
 * Shows policy text as HTML in a full-screen WebView. The builder copies optional keys from the
 * args Bundle into the dialog's PolicyHtmlBuilder, sets the layout and close button, then loads
 * the built page. Each key is applied only when present, so absent ones leave the builder's own
 * defaults. An analytics event is logged from onShown when shown is false.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import app.analytics3.Analytics
import app.nativead.ActionClickListener
import app.policy.PolicyHelper
import app.policy.base.BaseDialogBuilder
import app.policy.base.DialogConfigs
import app.policy.html.PolicyHtmlBuilder
import com.ixtafen.lib.sdk.R

class PolicyContentDialog(
    context: Context
) : Dialog(context, R.style.EwPolicyFullScreenDialog) {

    private val content = PolicyHtmlBuilder(context)

    class PolicyContentBuilder(context: Context) : BaseDialogBuilder(
        context, DialogConfigs.policyContentDialog
    ) {

        override fun onShown(shown: Boolean, dialog: Dialog?) {
            if (!shown) {
                Analytics.platform.logEvent(
                    context,
                    "popup_window",
                    mapOf("popup_id" to "PolicyContent")
                )
            }
            super.onShown(shown, dialog)
        }

        override fun buildDialog(args: Bundle): Dialog {
            val policyDialog = PolicyContentDialog(context)
            with(policyDialog) {
                args.run {
                    // The key is known to exist here, so the fallback colours are used only when
                    // the stored value is not an Int.
                    if (containsKey("PolicyTextColor")) {
                        content.textColor =
                            getInt("PolicyTextColor", 0x3D3D3D)
                    }
                    if (containsKey("PolicyBgColor")) {
                        content.bgColor = getInt("PolicyBgColor", 0xFFFFFFFF.toInt())
                    }
                    // The stored number is matched against validateAccountId of each PolicyHelper
                    // entry; with no match, the account type is left unchanged.
                    if (containsKey("PolicyAccount")) {
                        val account = getInt("PolicyAccount", 0)
                        PolicyHelper.values().find { PolicyHelper.validateAccountId(it) == account }
                            ?.let { type ->
                                content.setAccountType(type)
                            }
                    }
                    // A custom account needs both keys. PolicyIsCNAccount is read only in that
                    // case and defaults to false.
                    if (containsKey("PolicyCustomAccount") && containsKey("PolicyEmail")) {
                        content.account = getString("PolicyCustomAccount", "")
                        content.email = getString("PolicyEmail", "")
                        content.isCNAccount = getBoolean("PolicyIsCNAccount", false)
                    }
                    if (containsKey("PolicyContentType")) {
                        content.contentType = getInt("PolicyContentType", 1)
                    }
                }
                setContentView(R.layout.ew_policy_content)
                findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(
                    ActionClickListener(policyDialog, 2)
                )
                // build() runs only here, after every arg above has been applied, so the page
                // reflects all of them. Both the base URL and the history URL are null.
                findViewById<WebView>(R.id.ew_policy_content).loadDataWithBaseURL(
                    null,
                    content.build(),
                    "text/html",
                    "UTF-8",
                    null
                )
            }
            return policyDialog
        }

        override fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
            onDismissListener = listener
        }
    }
}
