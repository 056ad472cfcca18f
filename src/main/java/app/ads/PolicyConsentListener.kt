/*
 * Handles the two privacy-dialog buttons. Accept stores isAcceptPolicy, starts analytics with both
 * flags false, then reports true. Exit submits a declined grant to UMConfigure and reports false.
 */
package app.ads

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.umeng.commonsdk.UMConfigure
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener

/**
 * 隐私政策弹窗回调
 */
internal class PolicyConsentListener(
    private val activity: AppCompatActivity,
    private val onResult: (Boolean) -> Unit
) : OnPrivatePolicyClickListener {

    override fun onAccept() {
        SdkX.getPrefs(activity).edit {
            putBoolean("isAcceptPolicy", true)
        }
        SdkXManager.initAnalytics(activity, false, false)
        onResult(true)
    }

    override fun onExit() {
        UMConfigure.submitPolicyGrantResult(activity, false)
        onResult(false)
    }
}
