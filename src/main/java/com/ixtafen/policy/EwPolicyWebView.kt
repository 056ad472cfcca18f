/*
 * Shows a policy page generated from XML attributes. When the view is inflated with attributes,
 * initStyle reads colors, content type, account and email into the builder from
 * EwPolicySDK.createPolicyContent. It then posts a callback that loads the builder's HTML 200 ms
 * later. A view built from a Context alone never loads anything.
 */
package com.ixtafen.policy

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.ixtafen.policy.builder.PolicyContentBuilder

class EwPolicyWebView : WebView {

    /**
     * Skips initStyle, so this view stays empty until content is loaded some other way.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initStyle(context, attrs, 0)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        initStyle(context, attrs, defStyle)
    }
    private fun initStyle(context: Context, attrs: AttributeSet?, defStyle: Int) {
        if (attrs == null) return
        val a = context.obtainStyledAttributes(attrs, R.styleable.EwPolicyWebView, defStyle, 0)
        val foreColor = a.getColor(R.styleable.EwPolicyWebView_foreColor, 0x3D3D3D)
        val bgColor = a.getColor(R.styleable.EwPolicyWebView_bgColor, 0xFFFFFF)
        val policyType = a.getInt(R.styleable.EwPolicyWebView_ewContentType, 1)
        val accountNo = a.getInt(R.styleable.EwPolicyWebView_policyAccount, 0)
        // The integer attribute is matched against each account's no_, and an unmatched number
        // leaves policyAccount null.
        val policyAccount = EwPolicySDK.PolicyAccount.values().firstOrNull { accountNo == it.no_ }
        val customAccount = a.getString(R.styleable.EwPolicyWebView_customPolicyAccount)
        // An explicit isCNAccount attribute wins; otherwise the account counts as CN only when no
        // customPolicyBriefAccount attribute is given.
        val isCNAccount = if (a.hasValue(R.styleable.EwPolicyWebView_isCNAccount)) {
            a.getBoolean(R.styleable.EwPolicyWebView_isCNAccount, false)
        } else {
            !a.hasValue(R.styleable.EwPolicyWebView_customPolicyBriefAccount)
        }
        val email = a.getString(R.styleable.EwPolicyWebView_customEmail)

        val builder = EwPolicySDK.createPolicyContent(context)
            .setTextColor(foreColor)
            .setBackgroundColor(bgColor)
            .setContentType(
                if (policyType == 1) {
                    PolicyContentBuilder.PRIVACY_POLICY
                } else {
                    PolicyContentBuilder.TERMS_OF_SERVICE
                }
            )
        // A predefined account takes precedence, and a custom one is used only when both its name
        // and email are non-empty. With neither, create() throws EwPolicyException inside the
        // delayed callback.
        if (policyAccount != null) {
            builder.setPolicyAccount(policyAccount)
        } else if (!customAccount.isNullOrEmpty() && !email.isNullOrEmpty()) {
            builder.setCustomPolicyAccount(customAccount, email, isCNAccount)
        }
        postDelayed({
            loadDataWithBaseURL(null, builder.create(), "text/html", "UTF-8", null)
        }, 200L)
        // The builder already holds every value read, so recycling right after posting leaves the
        // delayed load unaffected.
        a.recycle()
    }
}
