/*
 * Shows policy text as HTML in a full-screen dialog's WebView. The Builder setters write options
 * into the builder's bundle under string keys. create reads back only the keys that are present
 * and applies them to a PolicyContentBuilder obtained from EwPolicySDK.createPolicyContent.
 * beforeCreate then inflates the layout and loads the generated HTML. Because the HTML is produced
 * once in beforeCreate, every option must be applied to contextBuilder before that call for it to
 * show up.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.ixtafen.policy.EwPolicySDK
import app.analytics2.Analytics
import com.ixtafen.policy.R
import com.ixtafen.policy.builder.PolicyContentBuilder
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import kotlin.ReplaceWith

class PrivatePolicyContentDialog private constructor(context: Context) : Dialog(context, R.style.EwPolicyFullScreenDialog) {

    class Builder : DFBuilder {

        @Deprecated("为支持屏幕旋转，建议传入fragmentActivity",
            ReplaceWith("(activity)"))
        constructor(context: Context) : super(context, DialogEnum.PolicyContent)
        constructor(context: FragmentActivity) : super(context, DialogEnum.PolicyContent)

        /**
         * All options are applied before beforeCreate, since that call renders contextBuilder
         * once; anything set later would not reach the WebView.
         */
        override fun create(bundle: Bundle): Dialog = PrivatePolicyContentDialog(context).apply {

            if (bundle.containsKey("PolicyTextColor")) {
                // The containsKey guard means the 0x3D3D3D default is used only if the stored
                // value under this key is not an Int.
                contextBuilder.setTextColor(bundle.getInt("PolicyTextColor", 0x3D3D3D))
            }

            if (bundle.containsKey("PolicyBgColor")) {
                contextBuilder.setBackgroundColor(bundle.getInt("PolicyBgColor", Color.WHITE))
            }

            if (bundle.containsKey("PolicyAccount")) {
                val account = bundle.getInt("PolicyAccount", 0)
                // Looks up the account whose no_ equals the stored number; e.g.
                // setPolicyAccount(a) stores a.no_ and this finds a again. If no value matches,
                // find returns null and the account is left unchanged.
                EwPolicySDK.PolicyAccount.values().find { it.no_ == account }?.let {
                    contextBuilder.setPolicyAccount(it)
                }
            }

            // Both keys are required; setCustomPolicyAccount always writes all three together, and
            // PolicyIsCNAccount falls back to false.
            if (bundle.containsKey("PolicyCustomAccount") && bundle.containsKey("PolicyEmail")) {
                contextBuilder.setCustomPolicyAccount(
                    bundle.getString("PolicyCustomAccount", ""),
                    bundle.getString("PolicyEmail", ""),
                    bundle.getBoolean("PolicyIsCNAccount", false)
                )
            }

            if (bundle.containsKey("PolicyContentType")) {
                // With the key present, PRIVACY_POLICY is only the fallback for a non-Int value.
                contextBuilder.setContentType(bundle.getInt("PolicyContentType", PolicyContentBuilder.PRIVACY_POLICY))
            }

            beforeCreate()
        }

        override fun onDialogShow(flag: Boolean, dialog: Dialog) {
            if (!flag) {
                // The event is logged only when flag is false; super runs in both cases.
                Analytics.trackEvent("popup_window", mapOf("popup_id" to "PolicyContent"))
            }
            super.onDialogShow(flag, dialog)
        }

        /**
         * Each setter only records a bundle entry and returns the same builder for chaining;
         * nothing reaches the dialog until create.
         */
        fun setPolicyAccount(account: EwPolicySDK.PolicyAccount) = this.apply {
            bundle.putInt("PolicyAccount", account.no_)
        }

        fun setContentType(@PolicyContentBuilder.ContentType contentType: Int) = this.apply {
            bundle.putInt("PolicyContentType", contentType)
        }

        fun setTextColor(color: Int) = this.apply {
            bundle.putInt("PolicyTextColor", color)
        }

        fun setBackgroundColor(color: Int) = this.apply {
            bundle.putInt("PolicyBgColor", color)
        }

        fun setCustomPolicyAccount(account: String, email: String, isCNAccount: Boolean) = this.apply {
            bundle.putString("PolicyCustomAccount", account)
            bundle.putString("PolicyEmail", email)
            bundle.putBoolean("PolicyIsCNAccount", isCNAccount)
        }

        /**
         * Overridden only to return Builder for chaining.
         */
        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): Builder {
            super.setOnDismissListener(onDismissListener)
            return this
        }
    }

    /**
     * Created at construction with the dialog's context, so create can configure it before the
     * content is rendered.
     */
    private val contextBuilder: PolicyContentBuilder = EwPolicySDK.createPolicyContent(context)
    private var dialogFragment: StateDialogFragment? = null

    private fun beforeCreate() {
        setContentView(R.layout.ew_policy_content)
        findViewById<View?>(R.id.ew_policy_close)?.setOnClickListener {
            // Falls back to a plain dismiss() whenever dialogFragment is null.
            dialogFragment?.run { dismissOnShowing() } ?: dismiss()
        }
        // The layout must contain a WebView with this id; the HTML is loaded with no base URL as
        // UTF-8 text/html.
        findViewById<WebView>(R.id.ew_policy_content)
            .loadDataWithBaseURL(null, contextBuilder.create(),
                "text/html", "UTF-8", null)
    }

}
