/*
 * Each link's area flag is fixed when the span is built. A click builds a fresh dialog from the
 * clicked view's own context, so the span keeps no Context of its own.
 */
package com.ixtafen.policy.util

import android.text.style.URLSpan
import android.view.View
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.builder.PolicyContentBuilder
import com.ixtafen.policy.dialog.PrivatePolicyContentDialog

/**
 * A policy link that opens the page in the app instead of handing the ew:// link to the system,
 * where nothing would open it. A link ending in "private" opens the privacy policy, any other the
 * terms, under the default account of the area: [isGP] for the overseas one, else mainland China.
 */
class SafeURLSpan(url: String, private val isGP: Boolean) : URLSpan(url) {
    override fun onClick(widget: View) {
        // The test is on the suffix only and is case-sensitive: a url ending "/private" opens the
        // privacy policy, while one ending "/Private" opens the terms.
        PrivatePolicyContentDialog.Builder(widget.context)
            .setContentType(
                if (url.endsWith("private")) PolicyContentBuilder.PRIVACY_POLICY
                else PolicyContentBuilder.TERMS_OF_SERVICE
            )
            .setPolicyAccount(
                if (isGP) EwPolicySDK.PolicyAccount.GP_IXTAFEN else EwPolicySDK.PolicyAccount.MAINLAND_CHINA
            )
            .show()
    }
}
