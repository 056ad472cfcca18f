/*
 * Collects an account, colors and content type through chained setters, which may be called in any
 * order. create() then picks one raw HTML template from four, chosen by CN versus global and by
 * policy versus terms. It fills that template's placeholders and returns the HTML string. Either a
 * predefined or a custom account must be set before create() is called.
 */
package com.ixtafen.policy.builder

import android.content.Context
import android.graphics.Color
import androidx.annotation.IntDef
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.exception.EwPolicyException
import com.ixtafen.policy.util.PolicyColorUtil
import com.ixtafen.policy.util.PolicyFileUtil

/**
 * 隐私条款内容Builder
 */
class PolicyContentBuilder(private val context: Context) {

    companion object {
        const val PRIVACY_POLICY = 1
        const val TERMS_OF_SERVICE = 2
    }

    @Retention(value = AnnotationRetention.RUNTIME)
    @IntDef(value = [PRIVACY_POLICY, TERMS_OF_SERVICE])
    annotation class ContentType

    private var account: EwPolicySDK.PolicyAccount? = null
    private var customAccount: String? = null
    private var email: String? = null
    private var isCNAccount = false
    private var textColor = 0x3D3D3D
    private var bgColor = Color.WHITE
    @ContentType
    private var type = PRIVACY_POLICY

    /**
     * Overwrites isCNAccount: it becomes true only for MAINLAND_CHINA.
     */
    fun setPolicyAccount(account: EwPolicySDK.PolicyAccount) = apply {
        this.account = account
        this.isCNAccount = EwPolicySDK.PolicyAccount.MAINLAND_CHINA == account
    }

    /**
     * Neither this setter nor setPolicyAccount clears the other's account, and create() prefers
     * the custom name when both are set.
     */
    fun setCustomPolicyAccount(
        account: String,
        email: String,
        isCNAccount: Boolean
    ) = apply {
        customAccount = account
        this.email = email
        this.isCNAccount = isCNAccount
    }

    /**
     * briefAccount is ignored, and the account is always treated as CN.
     */
    @Deprecated("改用setCustomPolicyAccount方法", replaceWith = ReplaceWith("setCustomPolicyAccount(account,email,true)"))
    fun setCustomCNPolicyAccount(
        account: String,
        email: String,
        briefAccount: String
    ): PolicyContentBuilder = setCustomPolicyAccount(account, email, true)

    @Deprecated("改用setCustomPolicyAccount带是否国内参数的方法", replaceWith = ReplaceWith("setCustomPolicyAccount(account,email,false)"))
    fun setCustomPolicyAccount(
        account: String,
        email: String
    ): PolicyContentBuilder = setCustomPolicyAccount(account, email, false)

    fun setTextColor(textColor: Int) = apply {
        this.textColor = textColor
    }

    fun setBackgroundColor(bgColor: Int) = apply {
        this.bgColor = bgColor
    }

    fun setContentType(@ContentType type: Int) = apply {
        this.type = type
    }

    fun create(): String {
        // Throws when neither account is set; otherwise the custom name wins over the predefined
        // accountName.
        val policyTemplate = if (customAccount == null && account == null) {
            throw EwPolicyException("未配置PolicyAccount或CustomPolicyAccount属性，以便设置隐私条款的账户主体")
        } else {
            customAccount ?: account!!.accountName
        }
        val account = policyTemplate
        // For example, isCNAccount true with TERMS_OF_SERVICE selects the CN terms template. A raw
        // file that cannot be read becomes an empty string.
        var content = if (isCNAccount && type == PRIVACY_POLICY) {
            val cnPolicy = PolicyFileUtil.readRawFile(context, R.raw.ew_policy_cn_policy) ?: ""
            // The [website] link is inserted only for predefined accounts, and it contains
            // [ixtafen], so it must be substituted before the account name replacement.
            cnPolicy.replace("[website]", if (customAccount == null) "（<a target=\"_blank\" href=\"https://www.policy-owner.example/\">[ixtafen]</a>）" else "")
                .replace("[ixtafen]", account)
        } else if (isCNAccount) {
            val cnTerms = PolicyFileUtil.readRawFile(context, R.raw.ew_policy_cn_terms) ?: ""
            cnTerms.replace("[ixtafen]", account)
        } else if (type == PRIVACY_POLICY) {
            val gpPolicy = PolicyFileUtil.readRawFile(context, R.raw.ew_policy_gp_policy) ?: ""
            gpPolicy.replace("[ixtafen]", account)
        } else {
            val gpTerms = PolicyFileUtil.readRawFile(context, R.raw.ew_policy_gp_terms) ?: ""
            gpTerms.replace("[ixtafen]", account)
        }
        // Every occurrence of each color placeholder is replaced with the text from
        // PolicyColorUtil.transferColor.
        content = content.replace("[ewForeColor]", PolicyColorUtil.transferColor(textColor))
        content = content.replace("[ewBgColor]", PolicyColorUtil.transferColor(bgColor))
        // Only setCustomPolicyAccount sets email, so the template's default contact address is
        // swapped only for custom accounts.
        val dataRequestEmail = email
        if (dataRequestEmail != null) {
            content = content.replace("privacy@policy-owner.example", dataRequestEmail)
        }
        return content
    }
}
